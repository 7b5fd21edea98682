package com.elrolor.timepiece.service;

/**
 * BeginkeepTime 只声明了该字段。
 */
public class CountDownTimerService {
}
