package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's Java API (see README): thrown when the runtime's objects
 * are used off its thread.
 */
public class FREWrongThreadException extends Exception {
}
