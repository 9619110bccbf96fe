package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's Java API (see README): the entry point that the runtime
 * creates, initializes and asks for contexts.
 */
public interface FREExtension {
	FREContext createContext(String contextType);

	void dispose();

	void initialize();
}
