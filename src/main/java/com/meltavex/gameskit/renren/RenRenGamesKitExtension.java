/*
 * The entry point the AIR runtime loads for this native extension. createContext ignores
 * contextType, returns a new RenRenGamesKitContext each time and keeps only the latest in
 * theContext; initialize and dispose do nothing.
 */
package com.meltavex.gameskit.renren;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class RenRenGamesKitExtension implements FREExtension
{
	private RenRenGamesKitContext theContext;

	@Override
	public FREContext createContext(String contextType)
	{
		Log.i("anesdk.renren.gameskit.sdk.debug", "createContext");
		theContext = new RenRenGamesKitContext();
		return theContext;
	}

	@Override
	public void dispose()
	{
		return;
	}

	@Override
	public void initialize()
	{
		return;
	}
}
