package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's Java API (see README): a value passed between
 * ActionScript and the extension.
 */
public class FREObject {

	final Object value;

	FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public String getAsString() {
		// Mismatched types throw ClassCastException here, not AIR's FRETypeMismatchException.
		return (String) value;
	}

	public int getAsInt() {
		return ((Number) value).intValue();
	}
}
