/*
 * Formats a millisecond count as mm:ss countdown text and decodes image bytes into a Bitmap.
 */
package com.elrolor.timepiece.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 格式转换工具：倒计时文字和图片字节。
 */
public class CodeFormat {
	/**
	 * 格式化倒计时的时间，小时部分舍去，只显示分秒
	 * @param timer 毫秒
	 * @return mm:ss
	 */
	public static String formateTimer(long timer){
		int hour = 0;
		int minute = 0;
		int second = 0;
		// Hours are subtracted and dropped from the text: 3,725,000 ms leaves 125,000, which gives
		// 02:05.
		if(timer>=60*60*1000){
			hour = (int) (timer/(60*60*1000));
			timer = timer - hour*(60*60*1000);
		}
		if(timer>=60*1000){
			minute = (int) (timer/(60*1000));
			timer = timer - minute*(60*1000); 
		}
		// Spare milliseconds are truncated, and a zero or negative timer skips every branch and
		// gives 00:00.
		if(timer>=1000){
			second = (int) (timer/(1000));
		}
		return formateNumber(minute)+":"+formateNumber(second);  //设置文本框的显示：06:59
	}
	/**
	 * 格式化两位数字
	 * @param number
	 * @return
	 */
	public static String formateNumber(int number){
		return String.format("%02d", number);
	}
	
	/**
	 * 图片字节转为 Bitmap
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		// A null array throws NullPointerException at bytes.length before anything is decoded.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}
}
