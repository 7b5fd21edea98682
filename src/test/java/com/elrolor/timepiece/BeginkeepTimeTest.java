/*
 * Robolectric test of BeginkeepTime's one-minute countdown. The start button toggles between
 * running and paused, btn_continue resets the screen to 01:00, and destroying the activity stops
 * the ticks. ring() reads RoundProgressBar's private progress field by reflection, since the bar
 * has no getter. Host.run and Host.waitUntil let real time pass so that the counting thread can
 * tick.
 */
package com.elrolor.timepiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BeginkeepTimeTest {

	private BeginkeepTime activity;

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		Host.idle();
	}

	private int ring() {
		return (Integer) ReflectionHelpers.getField(activity.findViewById(R.id.timeProgressBar), "progress");
	}

	@Test
	public void countsAMinuteWithTheRingPausesStopsAndStartsAgain() {
		Host.newProcess();
		ActivityController<BeginkeepTime> controller = Robolectric.buildActivity(BeginkeepTime.class).setup();
		activity = controller.get();
		assertEquals("01:00", text(R.id.tvTime));
		click(R.id.btn_pause);
		assertEquals(activity.getString(R.string.suspend), text(R.id.btn_pause));
		// About two seconds of running move the text to 00:58 and the ring to at least 2.
		Host.waitUntil(() -> "00:58".equals(text(R.id.tvTime)) && ring() >= 2, 3500);

		click(R.id.btn_pause);
		assertEquals(activity.getString(R.string.carryon), text(R.id.btn_pause));
		// The 200 ms wait lets a tick already under way land before the snapshot, so the
		// comparison 1.5 s later sees only the effect of the pause.
		Host.run(200);
		String time = text(R.id.tvTime);
		int ring = ring();
		Host.run(1500);
		assertEquals(time, text(R.id.tvTime));
		assertEquals(ring, ring());
		click(R.id.btn_pause);
		Host.waitUntil(() -> !time.equals(text(R.id.tvTime)) && ring() > ring, 2500);

		click(R.id.btn_continue);
		assertEquals("01:00", text(R.id.tvTime));
		assertEquals("开始", text(R.id.btn_pause));
		click(R.id.btn_pause);
		Host.waitUntil(() -> "00:58".equals(text(R.id.tvTime)), 3500);
		// The ring started again from zero, so after about two seconds it holds between 1 and 3.
		assertTrue(ring() >= 1 && ring() <= 3);

		// After destroy, no tick may reach the views, so 00:58 stays for 2.5 s.
		controller.pause().stop().destroy();
		Host.run(2500);
		assertEquals("00:58", text(R.id.tvTime));
	}
}
