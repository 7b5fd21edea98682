/*
 * Runs a one-minute countdown screen. The pause button cycles the state from PREPARE to START,
 * then between PAUSE and START. Each start builds a fresh Timer whose task takes one second off
 * timer_couting and posts message 1, so the main-thread Handler redraws the text. The shared
 * ReadThread instance gets the progress bar and maxSecond, and its start, pause and resume calls
 * follow the timer's state. The other button cancels the timer, resets to the full time and closes
 * that thread.
 */
package com.elrolor.timepiece;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrolor.timepiece.service.CountDownTimerService;
import com.elrolor.timepiece.utils.CodeFormat;
import com.elrolor.timepiece.utils.Constants;
import com.elrolor.timepiece.utils.ReadThread;
import com.elrolor.timepiece.view.RoundProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时页面
 */
public class BeginkeepTime extends Activity implements View.OnClickListener{
	/**
	 * Milliseconds per tick, used both as the timer period and as the amount taken off each tick,
	 * so 60 seconds gives 60000.
	 */
	private long timer_unit=1000;
	private int timerStatus=Constants.PREPARE;
	private Handler mHandler;
	private Timer timer;
	private TimerTask timerTask;
	private TextView tvTime;
	private Button pause,btncontinue;
	private RoundProgressBar timeProgressBar;
	private int maxSecond;
	private long timer_couting;
	private CountDownTimerService countDownTimerService;
	private ReadThread schedule;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beginkeeptime_activity);
		initWidget();
		initEvent();
	}
	@Override
	protected void onDestroy() {
		// Cancelling here stops the task from posting to mHandler once the activity is gone.
		if (timer != null) timer.cancel();
		super.onDestroy();
	}
	private void initWidget() {
		tvTime=(TextView) findViewById(R.id.tvTime);
		pause = (Button) findViewById(R.id.btn_pause);
		btncontinue= (Button) findViewById(R.id.btn_continue);
		timeProgressBar = (RoundProgressBar) findViewById(R.id.timeProgressBar);
		maxSecond = 60;
		timeProgressBar.setMax(maxSecond);//进度条最大值，即倒计时时间
		initTimerStatus();
		tvTime.setText(CodeFormat.formateTimer(timer_couting));
		schedule = ReadThread.getInstance();
		schedule.progressBar(timeProgressBar,maxSecond);
	}
	private void initEvent() {
		pause.setOnClickListener(this);
		btncontinue.setOnClickListener(this);
		/**
		 * UI更新
		 */
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:{
					// After a reset the count equals the full value (60000), so the button label
					// returns to its start text, both on natural completion and after a stop.
					if(timer_couting==timer_unit*maxSecond){
						pause.setText("开始");
					}
					
					tvTime.setText(CodeFormat.formateTimer(timer_couting));
					break;
					}
				}
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_pause:
			
			switch (timerStatus) {
			case Constants.PREPARE:{
				startTimer();
				
				timerStatus = Constants.START;
				pause.setText(R.string.suspend);
				//启动播放线程（共享线程只启动一次），每次开始都激活进度条
				if (!schedule.isAlive()) {
					schedule.start();
				}
				schedule.onstart();
				break;
			}
			case Constants.START:{		
				// A cancelled Timer cannot be scheduled again, which is why startTimer builds a
				// new one on every start or resume.
				timer.cancel();
				timerStatus = Constants.PAUSE;
				pause.setText(R.string.carryon);
				//线程暂停
				schedule.onThreadPause();
				break;
			}
			case Constants.PAUSE:{
				startTimer();
			
				timerStatus = Constants.START;
				pause.setText(R.string.suspend);
				//线程恢复
				schedule.onThreadResume();
				break;
			}	
			}
			break;
		case R.id.btn_continue:
			//停止倒计时
			if(timer!=null){
			timer.cancel();
			initTimerStatus();
			mHandler.sendEmptyMessage(1);
			}
			//停止播放线程
			schedule.closeThread();
			break;
		}
	}
	private void initTimerStatus(){	
		timerStatus = Constants.PREPARE;
		//将倒计时时间重新设置为maxSecond秒
		timer_couting=timer_unit*maxSecond;		
	}
	/**
	 * 开启定时器，设置内部操作
	 */
	private void startTimer(){
        timer = new Timer();
        timerTask = new MyTimerTask();
        // With zero delay the first tick runs at once, so the display drops from 60000 to 59000
        // straight after pressing start.
        timer.scheduleAtFixedRate(timerTask, 0, timer_unit);//每秒更新
	}
	private class MyTimerTask extends TimerTask{  
		  
		    @Override  
		    public void run() {  
		            timer_couting = timer_couting - timer_unit;  
		        // An exact zero test is enough because the count starts at a multiple of
		        // timer_unit and always drops by exactly timer_unit.
		        if(timer_couting==0){
		        	//计时完成，停止计时并复位
		        	timer.cancel();
		        	initTimerStatus();
		        }
				mHandler.sendEmptyMessage(1);
		    }
		}
	
	}
