/*
 * Carries an alert's title and text to the message handler, which shows it.
 */
package com.miviza.iamslots;

import android.os.Message;

/**
 * What MessageHandler's alert (what 4) shows.
 */
public class DialogMessage {
	public String title;
	public String message;

	public DialogMessage(String title, String message) {
		this.title = title;
		this.message = message;
	}

	// Posts the alert to the player through the message handler.
	static void show(String title, String message) {
		// sendMessage queues the message to the handler's looper, so show can be called from a
		// store callback's thread.
		Message msg = new Message();
		msg.what = 4;
		msg.obj = new DialogMessage(title, message);
		JavaJniLibs.messageHandler.sendMessage(msg);
	}
}
