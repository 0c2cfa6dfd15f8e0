/*
 * Wraps android.util.Log behind one static debug switch, which stays off until setDebugMode(true).
 * The plain i/d/v/w/e methods, systemOut and toast do nothing while the switch is off. The
 * overloads without a tag use "KLLog", and the Object overloads put the object's simple class name
 * and "-->" in front of the message. Every log line starts with ">>> ".
 */
package com.ralvavex.utils;

import android.app.Activity;
import android.util.Log;

public class KLLog {
	
	/**
	 * Static and shared by every caller in the process, so one setDebugMode call affects all
	 * logging through this class.
	 */
	private static boolean isDebug = false;
	public static void setDebugMode(boolean pIsDebug){
		isDebug = pIsDebug;
	}
	public static boolean isDebug(){
		return isDebug;
	}
	
	public static final String KLLOG = "KLLog";
	
	
	/**
	 * The print_* methods log under this tag, which equals KLLOG.
	 */
	public static final String PRINT = KLLOG;
	
	public static void toast(Activity pActivity, String message) {
		if (isDebug()) {
			ToastUtil.showLong(pActivity, message);
		}
	}
	
	public static void systemOut(String message){
		if (isDebug()) {
			System.out.println(message);
		}
	}
	
	public static void i(String tag, String message){
		if (isDebug()) {
			Log.i(tag, ">>> " + message);
		}
	}
	
	public static void d(String tag, String message){
		if (isDebug()) {
			Log.d(tag, ">>> " + message);
		}
	}
	
	public static void v(String tag, String message){
		if (isDebug()) {
			Log.v(tag, ">>> " + message);
		}
	}
	
	public static void w(String tag, String message){
		if (isDebug()) {
			Log.w(tag, ">>> " + message);
		}
	}
	
	public static void e(String tag, String message){
		if (isDebug()) {
			Log.e(tag, ">>> " + message);
		}
	}
	
	public static void i(String message){
		i(KLLOG, message);
	}
	
	public static void d(String message){
		d(KLLOG, message);
	}
	public static void v(String message){
		v(KLLOG, message);
	}
	
	public static void w(String message){
		w(KLLOG, message);
	}
	
	public static void e(String message){
		e(KLLOG, message);
	}
	
	private static String getObjectName(Object obj){
		// The object is used only for its runtime class name, so passing this from a class named
		// MyActivity logs "MyActivity-->message".
		return obj.getClass().getSimpleName() + "-->";
	}
	
	public static void systemOut(Object obj, String message){
		systemOut(getObjectName(obj) + message);
	}
	
	/**
	 * These Object overloads call the one-argument forms, so their output always uses the KLLog
	 * tag and still obeys the debug switch.
	 */
	public static void i(Object obj, String message){
		i(getObjectName(obj) + message);
	}
	
	public static void d(Object obj, String message){
		d(getObjectName(obj) + message);
	}
	public static void v(Object obj, String message){
		v(getObjectName(obj) + message);
	}
	
	public static void w(Object obj, String message){
		w(getObjectName(obj) + message);
	}
	
	public static void e(Object obj, String message){
		e(getObjectName(obj) + message);
	}
	
	/**
	 * Unlike the Object overloads above, these route to print_*, so they log even while the debug
	 * switch is off.
	 */
	public static void print_i(Object obj, String message){
		print_i(getObjectName(obj) + message);
	}
	
	public static void print_d(Object obj, String message){
		print_d(getObjectName(obj) + message);
	}
	public static void print_v(Object obj, String message){
		print_v(getObjectName(obj) + message);
	}
	
	public static void print_w(Object obj, String message){
		print_w(getObjectName(obj) + message);
	}
	
	public static void print_e(Object obj, String message){
		print_e(getObjectName(obj) + message);
	}
	
	// print_* logs regardless of the debug switch
	public static void print_i(String message){
		Log.i(PRINT, ">>> " + message);
	}
	
	public static void print_d(String message){
		Log.d(PRINT, ">>> " + message);
	}
	public static void print_v(String message){
		Log.v(PRINT, ">>> " + message);
	}
	
	public static void print_w(String message){
		Log.w(PRINT, ">>> " + message);
	}
	
	public static void print_e(String message){
		Log.e(PRINT, ">>> " + message);
	}
	
}
