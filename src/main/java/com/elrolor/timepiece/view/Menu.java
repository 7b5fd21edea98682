/*
 * Builds the settings side menu as a SlidingMenu attached to the activity, looks up its controls
 * and routes every click through one shared listener. Settings live in the "Time"
 * SharedPreferences: three strings (concentrationtime, resttime, growrest) and two booleans
 * (chrest, music). initEvent loads them into the views at startup. Each click either opens a list
 * dialog whose chosen label is shown and saved, or swaps a pair of on/off buttons and saves the
 * matching boolean.
 */
package com.elrolor.timepiece.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.elrolor.timepiece.MainActivity;
import com.elrolor.timepiece.R;
import com.elrolor.timepiece.service.BackgroundMusic;

/***
 * 设置界面的封装
 */
public class Menu {

	private SlidingMenu mSlidingMenu;
	private Activity mActivity;

	private TextView concentrationtime;
	private TextView resttime;
	private TextView grows;
	private LinearLayout focustime;
	private Button getback;
	private LinearLayout getbacklinear;
	private LinearLayout theresttime;
	private LinearLayout growrest;
	private LinearLayout jobexplain;
	private Button musicopen;
	private Button musicpadlock;
	private Button chrestopen;
	private Button chrestpadlock;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	/**
	 * initView runs only after attachToActivity, so the menu layout's views are already in the
	 * activity's hierarchy when findViewById looks them up. initEvent then needs those views to be
	 * non-null.
	 */
	public Menu(Activity activity) {
		mActivity = activity;

		// 开启滑动菜单
		mSlidingMenu = new SlidingMenu(activity);
		mSlidingMenu.setMenu(R.layout.install);
		mSlidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		initView();
		initEvent();
	}

	/***
	 * 显示出侧边栏
	 */
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/***
	 * 隐藏侧边栏
	 */
	public void showContent() {
		mSlidingMenu.showContent();
	}

	/***
	 * 初始化布局
	 */
	private void initView() {
		// Every lookup goes through the activity rather than an inflated menu view, which relies
		// on the menu having been attached in the constructor.
		focustime = (LinearLayout) mActivity.findViewById(R.id.focus_time);
		getback = (Button) mActivity.findViewById(R.id.get_back);
		concentrationtime = (TextView) mActivity
				.findViewById(R.id.concentration_time);
		theresttime = (LinearLayout) mActivity.findViewById(R.id.the_rest_time);
		resttime = (TextView) mActivity.findViewById(R.id.rest_time);
		growrest = (LinearLayout) mActivity.findViewById(R.id.grow_rest);
		jobexplain = (LinearLayout) mActivity.findViewById(R.id.job_explain);
		grows = (TextView) mActivity.findViewById(R.id.grow);
		getbacklinear = (LinearLayout) mActivity
				.findViewById(R.id.get_backlinear);
		chrestopen = (Button) mActivity.findViewById(R.id.chrestopen);
		chrestpadlock = (Button) mActivity.findViewById(R.id.chrestpadlock);
		musicopen = (Button) mActivity.findViewById(R.id.musicopen);
		musicpadlock = (Button) mActivity.findViewById(R.id.musicpadlock);

	}

	/***
	 * 初始化点击事件
	 */
	private void initEvent() {
		MyListener myListener = new MyListener();
		getback.setOnClickListener(myListener);
		focustime.setOnClickListener(myListener);
		theresttime.setOnClickListener(myListener);
		jobexplain.setOnClickListener(myListener);
		growrest.setOnClickListener(myListener);
		getbacklinear.setOnClickListener(myListener);
		chrestopen.setOnClickListener(myListener);
		chrestpadlock.setOnClickListener(myListener);
		musicopen.setOnClickListener(myListener);
		musicpadlock.setOnClickListener(myListener);

		// Missing keys fall back to "25", "5", the unfold string, chrest on and music off. A fresh
		// install therefore shows these values.
		sharedPreferences = mActivity.getSharedPreferences("Time",
				Context.MODE_PRIVATE);
		// This one editor is shared by all click handlers, and each handler commits right after
		// its put, so a choice is saved at the moment it is made.
		editor = sharedPreferences.edit();
		String contime = sharedPreferences.getString("concentrationtime", "25");
		String resttimes = sharedPreferences.getString("resttime", "5");
		String growrest = sharedPreferences.getString("growrest", mActivity
				.getResources().getString(R.string.unfold));
		boolean chrest = sharedPreferences.getBoolean("chrest", true);
		boolean music = sharedPreferences.getBoolean("music", false);
		concentrationtime.setText(contime);
		resttime.setText(resttimes);
		grows.setText(growrest);

		// Each toggle pair keeps exactly one button visible: the "open" button when the flag is
		// true, the padlock button when it is false. The click handlers keep that invariant and
		// flip the saved flag each time.
		if (chrest) {
			chrestopen.setVisibility(View.VISIBLE);
			chrestpadlock.setVisibility(View.GONE);
		} else {
			chrestopen.setVisibility(View.GONE);
			chrestpadlock.setVisibility(View.VISIBLE);
		}
		if (music) {
			musicopen.setVisibility(View.VISIBLE);
			musicpadlock.setVisibility(View.GONE);
		} else {
			musicopen.setVisibility(View.GONE);
			musicpadlock.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * 点击事件监听类
	 */
	class MyListener implements View.OnClickListener{

		public void onClick(View v) {
			// The listener is shared, so the clicked view's id selects the action. Ids that are
			// not listed fall to default and do nothing.
			switch (v.getId()) {
			// Both back controls act the same way: they close the menu and call
			// MainActivity.markMainPage.
			case R.id.get_backlinear:
				mSlidingMenu.showContent();
				MainActivity.markMainPage();
				break;
			case R.id.get_back:
				mSlidingMenu.showContent();
				MainActivity.markMainPage();
				
				break;
			case R.id.focus_time:
				// The dialog lists the string array as it is. The index a user taps selects the
				// entry that is displayed and stored; picking index 2 saves timeData[2] as the
				// text, not as a number.
				final String[] timeData = mActivity.getResources()
						.getStringArray(R.array.time);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mActivity);
				builder.setItems(timeData,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								concentrationtime.setText(timeData[which]);
								editor.putString("concentrationtime",
										timeData[which]);
								editor.commit();
							}
						});
				builder.create().show();

				break;
			case R.id.the_rest_time:
				// This works like the focus-time dialog but uses the rest_time array and the
				// "resttime" key.
				final String[] restTime = mActivity.getResources()
						.getStringArray(R.array.rest_time);
				AlertDialog.Builder builders = new AlertDialog.Builder(
						mActivity);
				builders.setItems(restTime,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								resttime.setText(restTime[which]);
								editor.putString("resttime", restTime[which]);
								editor.commit();
							}
						});
				builders.create().show();
				break;
			case R.id.grow_rest:

				// The stored growrest value is the displayed label itself, so the text view and
				// the preference always hold the same string.
				final	String[] growrest = new String[] {"打开",
							"关闭" };
				AlertDialog.Builder grow = new AlertDialog.Builder(mActivity);
				grow.setItems(growrest, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								grows.setText(growrest[which]);
								editor.putString("growrest",
										growrest[which]);
								editor.commit();
							}
						});
				grow.create().show();

				break;
			case R.id.chrestopen:
				// Tapping the visible "open" button hides it, reveals the padlock and saves chrest
				// as false. The padlock case below does the reverse.
				chrestopen.setVisibility(View.GONE);
				chrestpadlock.setVisibility(View.VISIBLE);
				editor.putBoolean("chrest", false);
				editor.commit();
				break;
			case R.id.chrestpadlock:
				chrestopen.setVisibility(View.VISIBLE);
				chrestpadlock.setVisibility(View.GONE);
				editor.putBoolean("chrest", true);
				editor.commit();
				break;
			case R.id.musicopen:
				musicopen.setVisibility(View.GONE);
				musicpadlock.setVisibility(View.VISIBLE);
				// Switching music off also stops playback through BackgroundMusic.end. Switching
				// it on below only saves the flag and starts nothing here.
				BackgroundMusic.getInstance(mActivity).end();
				editor.putBoolean("music", false);
				editor.commit();
				break;
			case R.id.musicpadlock:
				musicopen.setVisibility(View.VISIBLE);
				musicpadlock.setVisibility(View.GONE);
				editor.putBoolean("music", true);
				editor.commit();
				break;
			case R.id.job_explain:
				// The explanation layout is inflated with no parent and shown as the dialog's
				// whole content.
				View view = LayoutInflater.from(mActivity).inflate(
						R.layout.job_explain_dialog, null);
				AlertDialog.Builder explainBuilder = new AlertDialog.Builder(mActivity);
				explainBuilder.setView(view).setPositiveButton(null, null)
						.setNegativeButton(null, null).show();
				break;
			default:
				break;
			}
		}
	}
}
