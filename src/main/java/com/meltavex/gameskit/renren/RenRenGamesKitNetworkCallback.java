/*
 * For each report exactly one of onSuccess or onFailure runs, chosen by whether the item carries
 * an error.
 */
package com.meltavex.gameskit.renren;

/**
 * Receives the outcome of each report on the main thread, while isValid() answers true.
 */
public interface RenRenGamesKitNetworkCallback
{
	void onSuccess(RenRenGamesKitHttpRequestItem item);

	void onFailure(RenRenGamesKitHttpRequestItem item);

	boolean isValid();
}
