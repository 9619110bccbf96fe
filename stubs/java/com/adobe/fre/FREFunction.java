package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's Java API (see README): a function that ActionScript calls
 * by name.
 */
public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
