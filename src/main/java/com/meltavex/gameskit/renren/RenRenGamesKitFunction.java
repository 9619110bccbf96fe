/*
 * Base class for the exported functions: call runs invoke only when a context is given, logs and
 * swallows any Throwable, and returns the string "null" instead of a null FREObject.
 */
package com.meltavex.gameskit.renren;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public abstract class RenRenGamesKitFunction implements FREFunction {
	public abstract FREObject invoke(FREContext context, FREObject[] args) throws Throwable;

	public FREObject call(FREContext context, FREObject[] args) {
		FREObject returnValue = null;

		if (context != null) {
			try {
				returnValue = invoke(context, args);
			} catch (Throwable t) {
				Log.e("Unhandled exception", t.toString());
			}
		}

		if (returnValue == null) {
			try {
				// newObject throws FREWrongThreadException when called off the runtime's thread;
				// the trace is printed and null is returned after all.
				returnValue = FREObject.newObject("null");
			} catch (FREWrongThreadException e) {
				e.printStackTrace();

			}
		}

		return returnValue;
	}
}
