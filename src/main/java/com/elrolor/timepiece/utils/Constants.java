package com.elrolor.timepiece.utils;

/***
 * 常量类，统一管理app中的一些公共常量信息
 */
public class Constants {

	public static final String ON_GETBACK_ACTION = "on.getback.action";
	public static final String ON_OKAY_ACTION = "on.okay.action";
	public static final int PREPARE = 0;
	public static final int START = 1;
	public static final int PAUSE = 2;
	/**
	 * Process-wide timer state, meant to hold PREPARE, START or PAUSE; the setter accepts any
	 * int.
	 */
	private static int timerStatus;

	public static int getTimerStatus() {
		return timerStatus;
	}

	public static void setTimerStatus(int status) {
		timerStatus = status;
	}

}
