/*
 * Writes info logs under one fixed tag, each message prefixed with the calling class and method.
 */
package com.meltavex.gameskit.renren;

import android.util.Log;

public class RenRenGamesKitLogUtils
{
	/**
	 * Logs the message after the calling class and method, so "" logs where the caller is.
	 */
	public static void i(String message)
	{
		// Index 0 is this method's own frame, so index 1 is its caller.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Log.i("anesdk.renren.gameskit.sdk.debug", caller.getClassName() + "." + caller.getMethodName() + " " + message);
	}
}
