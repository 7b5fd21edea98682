/*
 * Drives a focus/rest countdown screen: a five-page theme pager with dot indicators and headline,
 * start/pause/resume/abandon buttons, a menu, an advert view and optional looping theme music.
 * initStatus reads the period length from SharedPreferences, startTimer runs a java.util.Timer
 * that takes one second off each tick on a background thread, and mHandler shows the time on the
 * main thread and, at zero, ends the period. timerStatus (PREPARE, START, PAUSE) decides what each
 * click does and is copied into Constants after every change. isfocusRest picks which duration and
 * which end-of-period path run. The progress bar animation is driven separately through the shared
 * ReadThread by onstart, onThreadPause, onThreadResume and onClose.
 */
package com.elrolor.timepiece;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolor.timepiece.fragment.FullScreenDialogFragment;
import com.elrolor.timepiece.fragment.HintDialogFragment;
import com.elrolor.timepiece.fragment.ThemeFragment;
import com.elrolor.timepiece.service.BackgroundMusic;
import com.elrolor.timepiece.service.ShowAdvertise;
import com.elrolor.timepiece.utils.CodeFormat;
import com.elrolor.timepiece.utils.Constants;
import com.elrolor.timepiece.utils.ReadThread;
import com.elrolor.timepiece.view.Menu;
import com.elrolor.timepiece.view.RoundImageView;
import com.elrolor.timepiece.view.RoundProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 主页面，功能包含：
 * 1.广告页的弹出。
 * 2.主题图片的切换。
 * 3.计时器的启动。
 * 4.设置页的调用。
 */
public class MainActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Static fields such as isMainPage, currentTheme and isExit are shared by every instance of this
	 * activity and outlive it while the process runs.
	 */
	private final String TAG = "MainActivity";
	private ViewPager themePager;
	/**
	 * Set false when the menu opens and back to true by markMainPage or by a back press from the
	 * menu; onKeyDown reads it to choose between exiting and closing the menu.
	 */
	private static boolean isMainPage = true;// 用于判断当前页面是否为设置页
	private Context mContext;
	/**
	 * Stays -1 until onPageSelected first runs.
	 */
	private static int currentTheme = -1;
	private LinearLayout btn;
	private SharedPreferences sharedPreferences;
	private Editor editor;
	private Button begin, pause, btncontinue, install;// 开始、暂停、继续按钮
	private RoundImageView advertise; // 广告图片的控件
	private RoundProgressBar timeProgressBar; // 上方进度条
	private View circlebackdrop; // 广告页的背景图片
	private TextView headline;// 主题
	private BackgroundMusic music;
	private ShowAdvertise showAdvertise;
	/**
	 * Remaining milliseconds. MyTimerTask decrements it on the timer thread and mHandler reads it
	 * on the main thread. Pausing does not reset it, so continueFocus resumes from where it
	 * stopped.
	 */
	private long timer_couting = 0; // 倒计时时间
	/**
	 * Period length in seconds, e.g. 25 minutes gives 1500.
	 */
	private int maxSecond;
	private long timer_unit = 1000; // 单位时间
	private TextView tvTime; // 倒计时数字显示
	private int timerStatus = Constants.PREPARE; // 计时器初始状态
	/**
	 * The imgs, dotIds, dots and dotBackgrounds arrays must stay the same length. The pager's page
	 * index is used directly as the index into the dots.
	 */
	private GradientDrawable[] dotBackgrounds = new GradientDrawable[5];// 记录底部小点的颜色
	private TextView[] dots = new TextView[5]; // 系列小点控件
	private int[] dotIds = { R.id.dot01, R.id.dot02, R.id.dot03, R.id.dot04,
			R.id.dot05 }; // 五个小点的id
	/**
	 * True while the running or next period is focus, false for rest. It flips at each period end
	 * in mHandler and abandonFocus forces it back to true.
	 */
	private boolean isfocusRest = true; // 判断当前是专注还是休息
	private static Boolean isExit = false;

	private ReadThread schedule;
	/**
	 * playmusic treats -1 like page 0.
	 */
	private int selectedTheme = -1;
	private int[] imgs = { R.drawable.theme01, R.drawable.theme02,
			R.drawable.theme03, R.drawable.theme04, R.drawable.theme05 };

	private HintDialogFragment hintDialog;
	private FullScreenDialogFragment fullScreen;
	private Menu menu;
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * Set only by autoclose. They are kept as fields so mReceiver can remove the pending runnable.
	 */
	private Handler handler;
	private Runnable runnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activtiy);
		mContext = this;
		// 动态注册，接受全屏页面和提示框的广播信息。
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Constants.ON_GETBACK_ACTION);
		mFilter.addAction(Constants.ON_OKAY_ACTION);
		// Unregistered in onDestroy.
		registerReceiver(mReceiver, mFilter);
		// SharedPreferences用于保存用户设置的休息时间和专注时间以及背景音乐的状态。
		sharedPreferences = getSharedPreferences("Time",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// initView must run first, because initEvent and littleDot use the views it looks up.
		initView(); // 页面控件的初始化。
		initEvent(); // 事件监听。
		littleDot(); // 小点的颜色初始化。
		reminder(); // 应用安装后弹出的引导页。
	}

	// 页面控件的初始化。
	private void initView() {
		themePager = (ViewPager) findViewById(R.id.themePagerId);
		begin = (Button) findViewById(R.id.begin_concentration);
		pause = (Button) findViewById(R.id.btn_pause);
		btncontinue = (Button) findViewById(R.id.btn_continue);
		install = (Button) findViewById(R.id.install);
		advertise = (RoundImageView) findViewById(R.id.advertise);
		tvTime = (TextView) findViewById(R.id.tvTime);
		timeProgressBar = (RoundProgressBar) findViewById(R.id.timeProgressBar);
		btn = (LinearLayout) findViewById(R.id.btn);
		circlebackdrop = findViewById(R.id.circlebackdrop);
		headline = (TextView) findViewById(R.id.headline);
	}

	// 事件监听。
	@SuppressWarnings("deprecation")
	private void initEvent() {
		menu = new Menu(this); // 设置菜单页面。
		// A shared instance, started below. Its later calls control the progress bar animation in
		// step with the timer.
		schedule = ReadThread.getInstance(); // 单线程执行进度条。
		music = BackgroundMusic.getInstance(mContext); // 单例模式设定背景音乐。
		themePager.setAdapter(new ThemeAdapter(getSupportFragmentManager()));
		showAdvertise = ShowAdvertise.getInstance(mContext); // 单例模式设定广告页。
		showAdvertise.setViews(advertise, circlebackdrop, headline, tvTime); // 广告控件显示设置。
		Constants.setTimerStatus(timerStatus);
		schedule.start();

		begin.setOnClickListener(this);
		pause.setOnClickListener(this);
		btncontinue.setOnClickListener(this);
		install.setOnClickListener(this);
		advertise.setOnClickListener(this);
		themePager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 底部小点的切换。
				selectedTheme = position;
				currentTheme = position;
				Log.e(TAG, "=======selectedTheme=========" + selectedTheme);
				// Every dot is reset to red, then only the selected one is made orange. position
				// indexes dotBackgrounds directly, so the pages and dots must match in count.
				for (GradientDrawable gd : dotBackgrounds) {
					gd.setColor(Color.parseColor("#FF0000"));
				}
				dotBackgrounds[position].setColor(Color.parseColor("#FFA500"));
				// 主题文字的切换。
				switch (position) {
				case 0:
					headline.setText(R.string.theme01);
					break;
				case 1:
					headline.setText(R.string.theme02);
					break;
				case 2:
					headline.setText(R.string.theme03);
					break;
				case 3:
					headline.setText(R.string.theme04);
					break;
				case 4:
					headline.setText(R.string.theme05);
					break;
				}
				// 根据用户设置判断是否需要播放主题音乐并设置。
				musicOn = sharedPreferences.getBoolean("music", false);
				if (musicOn && timerStatus == Constants.START) {				
					switch (position) {
					case 0:						
						music.playBackgroundMusic("thememusic01.mp3",true);
						break;
					case 1:
						music.playBackgroundMusic("thememusic02.mp3",true);						
						break;
					case 2:
						music.playBackgroundMusic("thememusic03.mp3",true);
						break;
					case 3:
						music.playBackgroundMusic("thememusic04.mp3", true);						
						break;
					case 4:
						music.playBackgroundMusic("thememusic05.mp3",true);						
						break;
					}
				} 
				
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageScrollStateChanged(int state) {				
			}
		});
	}

	// 底部小点的颜色初始化。
	private void littleDot() {
		// 将暂停、继续、开始三个按钮的背景颜色设置为半透明状态。
		pause.getBackground().setAlpha(100);
		btncontinue.getBackground().setAlpha(100);
		begin.getBackground().setAlpha(100);

		// 保存每一个小点的控件以及设置颜色。
		for (int i = 0; i < dotIds.length; i++) {
			dots[i] = (TextView) findViewById(dotIds[i]);
			// The cast needs each dot's background to be a GradientDrawable; setColor then changes
			// that shape's fill.
			dotBackgrounds[i] = (GradientDrawable) dots[i].getBackground();
		}
		for (GradientDrawable gd : dotBackgrounds) {
			gd.setColor(Color.parseColor("#FF0000"));
			gd.setAlpha(100);
		}
		// Page 0 is shown first, so its dot starts highlighted.
		dotBackgrounds[0].setColor(Color.parseColor("#FFA500"));
	}

	public static int currentTheme() {
		return currentTheme;
	}

	public static void markMainPage() {
		isMainPage = true;
	}

	// 首次安装后的引导页刷新。
	private void reminder() {
		// isUsed stays false only until the first launch commits it, so the hint dialog appears
		// once per set of app data.
		boolean isUsed = sharedPreferences.getBoolean("isUsed", false);
		if (!isUsed) {
			hintDialog = new HintDialogFragment();
			hintDialog.show(getSupportFragmentManager(), "hintDialog");
			editor.putBoolean("isUsed", true);
			editor.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The btn_pause button resumes and btn_continue abandons, as the calls show. Both sit in
		// btn, which is visible only after suspendFocus.
		case R.id.btn_pause:
			// 继续。
			continueFocus();
			break;
		case R.id.btn_continue:
			// 放弃专注。
			abandonFocus();
			break;
		// “安装”，此时为菜单按钮。
		case R.id.install:
			// Opening the menu or the advert while counting pauses first, so the countdown does
			// not run on behind them.
			if (timerStatus == Constants.START) { // 当前专注，需要暂停计时。
				suspendFocus();
			}
			// 菜单弹出。
			menu.showMenu();
			isMainPage = false; // 设置了状态用于区别当前是菜单界面还是主界面。
			break;
		// 广告图片的点击。
		case R.id.advertise:
			if (timerStatus == Constants.START) {
				// 1.判断是否需要暂停计时。
				suspendFocus();
			}
			showAdvertise.adpage();
			break;
		// “开始专注”，此时为开始按钮。
		case R.id.begin_concentration:
			// PAUSE matches no case, so a click in that state does nothing.
			switch (timerStatus) {
			case Constants.PREPARE:
				startFocus(); // 开始专注。
				break;
			case Constants.START:
				suspendFocus(); // 暂停专注。
				break;
			}
			break;
		}
	}

	private void startFocus() {
		// initStatus must come before startTimer so timer_couting holds the new period before the
		// first tick, which fires at once.
		initStatus();
		startTimer();
		// 停止当前播放的背景音乐（无论是主题还是结束）。
		music.end();

		timeProgressBar.setCircleProgressColor(Color.parseColor("#b24c4c4c"));
		timerStatus = Constants.START;
		// 设定了timerStatus的具体数值，需要调用Constants类中的方法将值保存，
		// 以便在其它类中可以获得当前timerStatus的数值，控制相关操作。
		Constants.setTimerStatus(timerStatus);

		Log.e(TAG, "-----selectedTheme-------" + selectedTheme);
		// 播放主题音乐。
		if(isfocusRest){
			playmusic();
		}else{
			chrests = sharedPreferences.getBoolean("chrest", true);
			if (!chrests) {  // 设置设置，休息是否继续，false表示关闭后继续，不需要图片刷新，只需要音乐的继续。
				playmusic();
			}
		}		
		
		begin.setText(R.string.suspend);
		tvTime.setVisibility(View.VISIBLE);// 显示计时的文字
		advertise.setVisibility(View.GONE);
		headline.setVisibility(View.GONE);
		schedule.onstart();
	}
	// 暂停专注。
	private void suspendFocus() {
		// Needs a non-null timer. Callers reach this only in START, which is set only after
		// startTimer.
		timer.cancel();
		timerStatus = Constants.PAUSE;
		Constants.setTimerStatus(timerStatus);
		begin.setVisibility(View.GONE);
		btn.setVisibility(View.VISIBLE);
		// 停止计时，暂停进度条的动画。
		schedule.onThreadPause();
		// 暂停播放背景音乐。 
		musicOn = sharedPreferences.getBoolean("music", false);
		music.end();
	}	
	private boolean musicOn;
	private void continueFocus() {
		// A new Timer resumes from the unchanged timer_couting. Its first tick fires at once, so
		// 1,200,000 ms left becomes 1,199,000.
		startTimer();
		timerStatus = Constants.START;
		Constants.setTimerStatus(timerStatus);
		btn.setVisibility(View.GONE);
		begin.setVisibility(View.VISIBLE);
		// 恢复计时，恢复进度条的动画。
		schedule.onThreadResume();
		// 恢复播放背景音乐。
		playmusic();
	}

	// 意味当前已经完成一次专注或者休息，所以状态参数重置。
	private void abandonFocus() {
			// timer is null only if no countdown has run since launch, and then the status is left
			// as it is.
			if (timer != null) {
				timer.cancel();
				begin.setText(R.string.begin_concentration);
				timerStatus = Constants.PREPARE;
				Constants.setTimerStatus(timerStatus);
			}
			// Abandoning always returns to a focus period, even from a rest.
			isfocusRest = true;
			btn.setVisibility(View.GONE);
			tvTime.setVisibility(View.GONE);
			begin.setVisibility(View.VISIBLE);
			headline.setVisibility(View.VISIBLE);
			// 停止当前的所有线程。
			schedule.onClose();
			timeProgressBar.setcomplete(); // 进度条清零，显示没有颜色。
			music.end();	
	}
	// 恢复播放背景音乐
	private void playmusic() {
		musicOn = sharedPreferences.getBoolean("music", false);
		if (musicOn) {
			// -1 means no page has been selected yet, so it plays the first theme. Any other value
			// outside 0..4 plays nothing.
			switch (selectedTheme) {
			case -1:
				music.playBackgroundMusic("thememusic01.mp3",true);
				break;
			case 0:
				music.playBackgroundMusic("thememusic01.mp3",true);
				break;
			case 1:
				music.playBackgroundMusic("thememusic02.mp3",true);
				break;
			case 2:
				music.playBackgroundMusic("thememusic03.mp3",true);
				break;
			case 3:
				music.playBackgroundMusic("thememusic04.mp3", true);
				break;
			case 4:
				music.playBackgroundMusic("thememusic05.mp3",true);
				break;
			}
		}
	}
	// 广告8秒后返回到计时页面的倒计时。
	private void autoclose() {
		// After 8000 ms this hides the advert and shows the headline and backdrop again, unless
		// ON_GETBACK_ACTION removes the runnable first.
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				advertise.setVisibility(View.GONE);
				headline.setVisibility(View.VISIBLE);
				circlebackdrop.setVisibility(View.VISIBLE);
			}
		};
		handler.postDelayed(runnable, 8000);
	}

	private boolean chrests;
	// 接收全屏页面和提示框的广播。
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, Constants.ON_GETBACK_ACTION)) {
				// handler stays null until autoclose runs.
				if (handler != null) handler.removeCallbacks(runnable); // 手动返回计时界面，取消定时动作。
				if (fullScreen != null) fullScreen.dismiss();
			} else if (TextUtils.equals(action, Constants.ON_OKAY_ACTION)) {			
				// hintDialog is assigned only by reminder on first launch.
				hintDialog.dismiss();
			}
		}
	};

	private void restart() {	
		begin.setEnabled(true);
		// This local shadows the field of the same name. The default of true means a rest starts
		// by itself after a focus period.
		boolean chrests = sharedPreferences.getBoolean("chrest", true);  // 设置设置，休息是否继续，false表示关闭后继续，不需要图片刷新，只需要音乐的继续。
		if (chrests) {  		
			// mHandler has already flipped isfocusRest, so this picks the other duration; e.g.
			// resttime "5" gives 300 s after a focus period.
			initStatus();
			startTimer();
			
			timeProgressBar
					.setCircleProgressColor(Color.parseColor("#b24c4c4c"));
			timerStatus = Constants.START;
			Constants.setTimerStatus(timerStatus);
			Log.e(TAG, "-----selectedTheme-------" + selectedTheme);
			Handler mhh = new Handler();
			// 等提示音播放完毕后再播放主题音乐。
			Runnable runnable = new Runnable() {
				public void run() {
					if(music.isBackgroundMusicPlaying()){
						mhh.postDelayed(this, 2000);	
					}else{
						playmusic();
					}
				};
			};			
			mhh.postDelayed(runnable, 2000);			
			begin.setText(R.string.suspend);
			tvTime.setVisibility(View.VISIBLE);// 显示计时的文字
			advertise.setVisibility(View.GONE);
			headline.setVisibility(View.GONE);	
			schedule.onstart();					
		} else {
			// With chrest off, the rest waits for a click. PREPARE makes begin call startFocus,
			// which uses the rest duration because isfocusRest is now false.
			begin.setText(R.string.nowrest);
			headline.setVisibility(View.VISIBLE);			
			tvTime.setVisibility(View.GONE);
			timerStatus = Constants.PREPARE;
			Constants.setTimerStatus(timerStatus);
			musicOn = sharedPreferences.getBoolean("music", false);
		}		
	}
	// 初始化计时器的相关参数。
	private void initStatus() {
		// Minutes are stored as strings, and Integer.valueOf throws NumberFormatException on a
		// non-numeric value.
		String contime = sharedPreferences.getString("concentrationtime", "25");
		String resttimes = sharedPreferences.getString("resttime", "5");

		if (isfocusRest) { //判断的是当前的状态，所以条件与之前的记录是相反的。
			// E.g. "25" gives 1500 s, so timer_couting becomes 1,500,000 ms.
			maxSecond = Integer.valueOf(contime) * 60;
		} else {
			maxSecond = Integer.valueOf(resttimes) * 60;
		}
		timerStatus = Constants.PREPARE; // 倒计时的状态表式，0为不工作1为工作。
		Constants.setTimerStatus(timerStatus);

		timer_couting = timer_unit * maxSecond; // 倒计时初始值
		timeProgressBar.setMax(maxSecond);
		schedule.progressBar(timeProgressBar, maxSecond);
	}

	// 用于倒计时的定时器
	private void startTimer() {
		// A new Timer is needed each time, because a cancelled java.util.Timer cannot schedule
		// again.
		timer = new Timer();
		timerTask = new MyTimerTask();
		// With zero delay the first decrement is immediate: ticks run at 0, 1, 2… s, so 1,500,000
		// ms reaches zero at the tick 1499 s after the start.
		timer.scheduleAtFixedRate(timerTask, 0, timer_unit);
	}

	private class MyTimerTask extends TimerTask {
		public void run() {
			// This runs on the Timer's own thread; views are touched only through mHandler.
			timer_couting -= timer_unit; // 时间自减
			// Exact equality works because the count starts as a multiple of timer_unit and drops
			// by timer_unit on each tick.
			if (timer_couting == 0) {
				timer.cancel();
			}
			mHandler.sendEmptyMessage(1);
		}
	}

	// 倒计时的数字显示及倒计时完成后的操作。
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				tvTime.setText(CodeFormat.formateTimer(timer_couting));
				if (timer_couting == 0) {
					// End of a focus period. After 1000 ms the bar is cleared, isfocusRest flips
					// to false, the ring plays once, and restart decides whether the rest starts
					// by itself.
					if (isfocusRest) {						
						// Kept disabled through the delay; restart enables it again.
						begin.setEnabled(false);
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								timeProgressBar.setcomplete();
								if (isfocusRest) {
									isfocusRest = false;
								} else {
									isfocusRest = true;
								}
								music.playBackgroundMusic("appring.mp3"	,false);
								Log.e(TAG, "appring.mp3=");
								restart();
							}								
						},1000);
					} else {						
						// End of a rest period. After 1000 ms the ring plays and the screen
						// returns to idle PREPARE, ready for a new focus period.
						begin.setEnabled(false);
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {								
								music.playBackgroundMusic("appring.mp3",false);
								if (isfocusRest) {
									isfocusRest = false;
								} else {
									isfocusRest = true;
								}
								begin.setEnabled(true);
								if (timer != null) {
									timer.cancel();
									begin.setText(R.string.begin_concentration);
									timerStatus = Constants.PREPARE;
									Constants.setTimerStatus(timerStatus);
								}
								// The next period is focus whatever the flip above produced.
								isfocusRest = true;
								btn.setVisibility(View.GONE);
								tvTime.setVisibility(View.GONE);
								begin.setVisibility(View.VISIBLE);
								headline.setVisibility(View.VISIBLE);
								timeProgressBar.setcomplete();							
							}								
						},1000);	
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// 用于切换主题
	class ThemeAdapter extends FragmentPagerAdapter {
		public ThemeAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Fragment getItem(int pos) {
			// FragmentPagerAdapter calls getItem only when it holds no fragment for that position,
			// so each page gets its own instance.
			ThemeFragment frg = new ThemeFragment();
			frg.setImageId(imgs[pos]);
			return frg;
		}
	}

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		// Stops the timer thread so it cannot post to mHandler after the activity is gone.
		if (timer != null) timer.cancel();
		music.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key counts. Returning true consumes the back key, so the
		// default finish does not happen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isMainPage) {
				exitBy2Click(); // 调用双击退出函数
			} else {
				menu.showContent();
				isMainPage = true;
			}
			return true;
		}
		// Other keys return false without calling super.
		return false;
	}

	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		// isExit is static. The first press sets it and a one-shot Timer clears it after 2000 ms,
		// so only a second press inside that window exits.
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, R.string.quit, Toast.LENGTH_SHORT).show();
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			finish();
			// Runs after finish and ends the whole process.
			System.exit(0);
		}
	}

}
