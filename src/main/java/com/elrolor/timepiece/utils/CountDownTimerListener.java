/*
 * Declares a single no-argument callback, onChange, for change notifications.
 */
package com.elrolor.timepiece.utils;

public interface CountDownTimerListener {
	public void onChange();
}
