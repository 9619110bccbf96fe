/*
 * Registers a runtime broadcast receiver for the screen-on and screen-off actions and forwards
 * each one to the listener. The two calls are meant to be paired on the same observer, with
 * request first, because stopScreenStateUpdate unregisters whatever receiver the latest request
 * stored.
 */
package com.meltavex.gameskit.renren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a listener when the screen goes on or off.
 */
public class RenRenGamesKitScreenStatusObserver
{
	public interface RenRenGamesKitScreenStateListener
	{
		void onScreenOn();

		void onScreenOff();
	}

	private Context context;
	private BroadcastReceiver screenReceiver;

	public RenRenGamesKitScreenStatusObserver(Context context)
	{
		this.context = context;
	}

	public void requestScreenStateUpdate(final RenRenGamesKitScreenStateListener listener)
	{
		screenReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// No other action arrives, since the filter lists only these two.
				if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
				{
					listener.onScreenOn();
				}
				else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
				{
					listener.onScreenOff();
				}
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(screenReceiver, filter);
	}

	public void stopScreenStateUpdate()
	{
		context.unregisterReceiver(screenReceiver);
	}
}
