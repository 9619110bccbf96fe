/*
 * Carries one report's type, the URL built for it and its outcome from the report service's worker
 * thread to the network callback. The service writes the package-private fields and callers read
 * them through the getters.
 */
package com.meltavex.gameskit.renren;

/**
 * One report: its type ("activate", "login" or "deactivate"), its URL, and the server's answer on
 * success or the error on failure.
 */
public class RenRenGamesKitHttpRequestItem
{
	/**
	 * Exactly one of successMsg and failError is set by the time the callback runs; theURL stays
	 * null when the URL could not be built.
	 */
	String theType;
	String theURL;
	String successMsg;
	Exception failError;

	RenRenGamesKitHttpRequestItem(String theType)
	{
		this.theType = theType;
	}

	public String getTheType()
	{
		return theType;
	}

	public String getTheURL()
	{
		return theURL;
	}

	public String getSuccessMsg()
	{
		return successMsg;
	}

	public Exception getFailError()
	{
		return failError;
	}
}
