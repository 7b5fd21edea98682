/*
 * Robolectric tests of MainActivity's theme pager and dots, focus and rest countdown, pause panel,
 * settings menu, theme music and back key. Tests write settings straight into the "Time"
 * preferences file before starting, which is how focus and rest are shortened to one minute.
 * ring() and the bar's max are read by reflection; all other checks go through the real views.
 * Host.run and waitUntil let real time pass so that the countdown thread ticks while the main
 * looper runs.
 */
package com.elrolor.timepiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.timepiece.service.BackgroundMusic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void newProcess() {
		Host.newProcess();
	}

	private void open() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Host.idle();
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences("Time", Context.MODE_PRIVATE);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void click(int id) {
		view(id).performClick();
		Host.idle();
	}

	private void back() {
		// Calling onKeyDown directly tests the activity's own back handling, not the system's
		// dispatch.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idle();
	}

	private int ring() {
		return (Integer) ReflectionHelpers.getField(view(R.id.timeProgressBar), "progress");
	}

	private void waitForTime(String time, long ms) {
		Host.waitUntil(() -> time.equals(text(R.id.tvTime)), ms);
	}

	/** Dot current is orange, the others red. */
	private void assertDots(int current) {
		int[] dots = { R.id.dot01, R.id.dot02, R.id.dot03, R.id.dot04, R.id.dot05 };
		for (int i = 0; i < dots.length; i++) {
			// Alpha is masked off so that only the RGB part is compared, whatever the drawable's
			// opacity.
			int color = ((GradientDrawable) view(dots[i]).getBackground()).getColor().getDefaultColor() & 0xFFFFFF;
			assertEquals("dot " + (i + 1), i == current ? 0xFFA500 : 0xFF0000, color);
		}
	}

	@Test
	public void opensOnTheFirstThemeWithTheHintOnTheFirstLaunchOnly() {
		open();
		ViewPager pager = (ViewPager) view(R.id.themePagerId);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(R.drawable.theme01, shadowOf(((ImageView) pager.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(activity.getString(R.string.theme01), text(R.id.headline));
		assertDots(0);
		assertEquals(activity.getString(R.string.begin_concentration), text(R.id.begin_concentration));
		DialogFragment hint = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("hintDialog");
		// On a first launch the hint is showing, and after okay it is removed from the fragment
		// manager.
		assertTrue(hint.getDialog().isShowing());
		hint.getDialog().findViewById(R.id.okay).performClick();
		Host.idle();
		assertFalse(hint.isAdded());
		activity.sendBroadcast(new Intent("on.getback.action"));
		Host.idle();

		// newProcess clears only the statics it lists, so the missing hint on the second launch
		// comes from state that it does not reset.
		Host.newProcess();
		open();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("hintDialog"));
	}

	@Test
	public void swipingShowsTheThemeAndPlaysItsMusicWhileCounting() {
		open();
		// Music is turned on after launch but before start, so the setting must be read when
		// counting begins.
		prefs().edit().putBoolean("music", true).commit();
		click(R.id.begin_concentration);
		((ViewPager) view(R.id.themePagerId)).setCurrentItem(2);
		Host.idle();
		assertEquals(activity.getString(R.string.theme03), text(R.id.headline));
		assertDots(2);
		assertEquals("thememusic03.mp3", Host.playing());
	}

	@Test
	public void startCountsDownTheStoredFocusMinutesAndFillsTheRing() {
		open();
		click(R.id.begin_concentration);
		// The default focus is 25 minutes: the first tick shows 24:59, and the ring's max is 25·60
		// = 1500, one unit per second.
		waitForTime("24:59", 2000);
		assertEquals(activity.getString(R.string.suspend), text(R.id.begin_concentration));
		assertEquals(View.GONE, view(R.id.headline).getVisibility());
		assertEquals(1500, (int) (Integer) ReflectionHelpers.getField(view(R.id.timeProgressBar), "max"));
		waitForTime("24:57", 4000);
		assertTrue(ring() >= 2);

		// Destroying the activity must stop the countdown, so the text stays the same for 2.5 s.
		controller.pause().stop().destroy();
		String time = text(R.id.tvTime);
		Host.run(2500);
		assertEquals(time, text(R.id.tvTime));
	}

	@Test
	public void pauseHoldsContinueGoesOnAndAbandonReturnsToIdle() {
		open();
		click(R.id.begin_concentration);
		waitForTime("24:58", 4000);
		// A second tap on the start button pauses: the btn panel appears and the start button
		// hides.
		click(R.id.begin_concentration);
		assertEquals(View.VISIBLE, view(R.id.btn).getVisibility());
		assertEquals(View.GONE, view(R.id.begin_concentration).getVisibility());
		// The 200 ms wait lets any tick already under way land before the snapshot is taken.
		Host.run(200);
		String time = text(R.id.tvTime);
		int ring = ring();
		Host.run(1500);
		assertEquals(time, text(R.id.tvTime));
		assertEquals(ring, ring());

		// btn_pause in the panel resumes counting and brings the start button back.
		click(R.id.btn_pause);
		assertEquals(View.VISIBLE, view(R.id.begin_concentration).getVisibility());
		Host.waitUntil(() -> !time.equals(text(R.id.tvTime)) && ring() > ring, 2500);

		click(R.id.begin_concentration);
		// btn_continue ends the run: the idle labels return, the time text hides and the ring is
		// cleared to 0.
		click(R.id.btn_continue);
		assertEquals(activity.getString(R.string.begin_concentration), text(R.id.begin_concentration));
		assertEquals(View.VISIBLE, view(R.id.headline).getVisibility());
		assertEquals(View.GONE, view(R.id.tvTime).getVisibility());
		assertEquals(View.GONE, view(R.id.btn).getVisibility());
		assertEquals(0, ring());
	}

	@Test
	public void focusEndRingsThenRestRunsByItselfAndItsEndReturnsToFocus() {
		open();
		// One-minute focus and rest, with music on, let the whole cycle run within the waits
		// below.
		prefs().edit().putString("concentrationtime", "1").putString("resttime", "1").putBoolean("music", true).commit();
		click(R.id.begin_concentration);
		// The ring sound marks the end of focus. Rest then starts on its own at 00:59, and the
		// theme music returns after the one-second ring.
		Host.waitUntil(() -> "appring.mp3".equals(Host.playing()), 65000);
		waitForTime("00:59", 3000);
		assertEquals(activity.getString(R.string.suspend), text(R.id.begin_concentration));
		Host.waitUntil(() -> "thememusic01.mp3".equals(Host.playing()), 5000);

		// Changing rest to 2 during a running rest does not stretch it, because the ring still
		// comes within 65 s, not after 120 s.
		prefs().edit().putString("resttime", "2").commit();
		Host.waitUntil(() -> "appring.mp3".equals(Host.playing()), 65000);
		assertEquals(activity.getString(R.string.begin_concentration), text(R.id.begin_concentration));
		assertEquals(View.VISIBLE, view(R.id.headline).getVisibility());
		assertEquals(View.GONE, view(R.id.tvTime).getVisibility());
		// After rest, the next start is a one-minute focus run again.
		click(R.id.begin_concentration);
		waitForTime("00:59", 2000);
	}

	@Test
	public void withAutoRestOffTheNextStartRunsTheRest() {
		open();
		// With chrest false, rest does not start by itself: after focus the start button reads
		// nowrest, and the next tap runs the two-minute rest, shown as 01:59.
		prefs().edit().putString("concentrationtime", "1").putString("resttime", "2").putBoolean("chrest", false).commit();
		click(R.id.begin_concentration);
		Host.waitUntil(() -> activity.getString(R.string.nowrest).equals(text(R.id.begin_concentration)), 65000);
		assertEquals(View.VISIBLE, view(R.id.headline).getVisibility());
		assertEquals(View.GONE, view(R.id.tvTime).getVisibility());
		click(R.id.begin_concentration);
		waitForTime("01:59", 2000);
	}

	@Test
	public void settingsMenuPausesSavesEachChoiceAndCloses() {
		open();
		click(R.id.begin_concentration);
		// Opening settings while counting pauses the run, which shows as the btn panel.
		click(R.id.install);
		assertEquals(View.VISIBLE, view(R.id.btn).getVisibility());
		assertTrue(view(R.id.focus_time).isShown());

		click(R.id.focus_time);
		// Item 3 of the focus list is 30 and item 1 of the rest list is 10; each choice shows at
		// once in its label.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("30", text(R.id.concentration_time));
		click(R.id.the_rest_time);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("10", text(R.id.rest_time));
		assertEquals(activity.getString(R.string.unfold), text(R.id.grow));
		click(R.id.grow_rest);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("关闭", text(R.id.grow));
		click(R.id.chrestopen);
		assertEquals(View.VISIBLE, view(R.id.chrestpadlock).getVisibility());
		assertEquals(View.GONE, view(R.id.chrestopen).getVisibility());
		click(R.id.musicpadlock);
		assertEquals(View.VISIBLE, view(R.id.musicopen).getVisibility());
		assertTrue(prefs().getBoolean("music", false));
		// Music is made to play before the switch is turned off, so the next check shows that
		// turning it off stops playback.
		BackgroundMusic.getInstance(activity).playBackgroundMusic("thememusic02.mp3", true);
		click(R.id.musicopen);
		assertNull(Host.playing());
		assertEquals(View.VISIBLE, view(R.id.musicpadlock).getVisibility());
		// Every choice is already in preferences while the menu is still open.
		assertEquals("30", prefs().getString("concentrationtime", null));
		assertEquals("10", prefs().getString("resttime", null));
		assertEquals("关闭", prefs().getString("growrest", null));
		assertFalse(prefs().getBoolean("chrest", true));
		assertFalse(prefs().getBoolean("music", true));

		click(R.id.job_explain);
		AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(explain.isShowing());
		explain.dismiss();

		// The menu closes three ways: get_back, get_backlinear and the back key. Back here only
		// closes the menu and shows no quit toast.
		click(R.id.get_back);
		assertFalse(view(R.id.focus_time).isShown());
		click(R.id.install);
		click(R.id.get_backlinear);
		assertFalse(view(R.id.focus_time).isShown());
		click(R.id.install);
		back();
		assertFalse(view(R.id.focus_time).isShown());
		assertNull(ShadowToast.getLatestToast());

		// After continue ends the run and start is tapped, the new 30-minute focus is used, shown
		// as 29:59.
		click(R.id.btn_continue);
		click(R.id.begin_concentration);
		waitForTime("29:59", 2000);
	}

	@Test
	public void backShowsTheQuitToastAndArmsExitForTwoSeconds() throws InterruptedException {
		open();
		back();
		assertEquals(activity.getString(R.string.quit), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// After 2.5 s the exit is no longer armed, so a second back shows the toast again instead
		// of finishing.
		Thread.sleep(2500);
		back();
		assertEquals(activity.getString(R.string.quit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void themeMusicPlaysWhileCountingStopsOnPauseAndComesBackOnContinue() {
		open();
		prefs().edit().putBoolean("music", true).commit();
		click(R.id.begin_concentration);
		// Playback follows the countdown: the theme's music starts with counting, stops on pause
		// and comes back with btn_pause.
		assertEquals("thememusic01.mp3", Host.playing());
		click(R.id.begin_concentration);
		assertNull(Host.playing());
		click(R.id.btn_pause);
		assertEquals("thememusic01.mp3", Host.playing());
	}
}
