package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Adobe AIR runtime's Java API (see README): an extension context. The runtime
 * hands it the application's activity and receives its status events, kept here as
 * {code, level} pairs in the order they were dispatched.
 */
public abstract class FREContext {

	private Activity activity;

	public final List<String[]> statusEvents = new ArrayList<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/** The runtime's part: the activity of the AIR application. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		// Only recorded here; AIR delivers it to ActionScript as a StatusEvent.
		statusEvents.add(new String[] { code, level });
	}
}
