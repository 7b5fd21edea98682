/*
 * Ticks a shared thread once per second, advancing a RoundProgressBar from 0 up to a configured
 * maximum. Callers get the single instance from getInstance, hand over the bar and maximum with
 * progressBar, then steer the loop with onstart, onThreadPause, onThreadResume, onClose and
 * closeThread. These change flags under the object's monitor, and onstart, onThreadResume and
 * closeThread also notify the waiting run loop. progressBar has to be called before counting
 * starts, because run writes to the bar on the first tick.
 */
package com.elrolor.timepiece.utils;

import android.util.Log;

import com.elrolor.timepiece.view.RoundProgressBar;

public class ReadThread extends Thread {

	private static ReadThread single = null;

	private int maxSecond;
	private RoundProgressBar timeProgressBar;
	private boolean isClose = true;
	private int currentPage = 0;
	private boolean isPause = false;
	private boolean isause = false;
	private boolean isCounting = false;

	private int progress = 0;

	private ReadThread() {
	}

	public static synchronized ReadThread getInstance() {
		if (single == null) {
			single = new ReadThread();
		}
		return single;
	}

	public synchronized void progressBar(RoundProgressBar timeProgressBar,
			int maxSecond) {
		this.timeProgressBar = timeProgressBar;
		this.maxSecond = maxSecond;

	}

	public synchronized void onstart() {
		isCounting = true;
		isPause = false;
		notify();
	}

	public synchronized void onThreadPause() {
		isPause = true;
	}

	/**
	 * Parks the loop on this object's monitor only while it is paused or not counting; run checks
	 * the flags again after each wake-up.
	 */
	private void onThreadWait() {
		try {
			synchronized (this) {
				if (isPause || !isCounting) wait();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void onThreadResume() {
		isPause = false;
		notify();
	}

	/**
	 * There is no notify here, so a thread that is already waiting stays parked until onstart sets
	 * counting and resumes from progress 0.
	 */
	public synchronized void onClose() {
		progress = 0;
		isPause = true;
		isCounting = false;
	}

	public synchronized void closeThread() {
		progress=0;
		Log.e("Read", "====progress======" + progress);
		try {
			isPause = true;
			notify();
			interrupt();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public boolean isClose() {
		return isClose;
	}

	public void setClose(boolean isClose) {
		this.isClose = isClose;
	}

	public void run() {
		// Example with maxSecond 3: the ticks set progress to 1, 2 and 3, sleeping one second
		// after each. At 3 both flags clear, the inner loop ends, progress resets to 0 and the
		// outer loop waits.
		while (isClose) {
			if (isCounting) {
				while (progress < maxSecond) {

					if (!isPause) {
						progress++;
						timeProgressBar.setProgress(progress);
						Log.e("ReadThread", "====progress======" + progress);
						if (progress == maxSecond) {
							isPause = true;
							isCounting = false;
							Log.e("run", "isPause=" + isPause + "isCounting="
									+ isCounting);
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						onThreadWait();
					}
				}
				progress = 0;
				 Log.e("ReadThreads", "====progress======" + progress);

			} else {
				onThreadWait();
			}
		}
	}
}
