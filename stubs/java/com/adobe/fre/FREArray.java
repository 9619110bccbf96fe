package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's Java API (see README): an ActionScript array.
 */
public class FREArray extends FREObject {

	private final FREObject[] elements;

	private FREArray(FREObject[] elements) {
		super(elements);
		this.elements = elements;
	}

	/** The runtime's part: the array that ActionScript passes. */
	public static FREArray newArray(FREObject... elements) {
		return new FREArray(elements);
	}

	public long getLength() {
		return elements.length;
	}

	public FREObject getObjectAt(long index) {
		return elements[(int) index];
	}
}
