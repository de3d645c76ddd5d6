/*
 * Maps the page's orientation word to an ActivityInfo constant and hands it to the main activity;
 * an unknown word, a missing argument or any other action gives an error result.
 */
package www.conduit.app.pgplugins;

import android.content.pm.ActivityInfo;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;

import www.conduit.app.ConduitMainAct;

/**
 * Sets the orientation the page asks for: "portrait", "landscape" or "sensor".
 */
public class ConduitOrientation extends Plugin {

	private static final String SET_ORIENTATION = "setOrientation";

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		try {
			if (action.equals(SET_ORIENTATION)) {
				String orientation = data.getString(0);
				int requested;
				if (orientation.equals("portrait")) {
					requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				} else if (orientation.equals("landscape")) {
					requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				} else if (orientation.equals("sensor")) {
					requested = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
				} else {
					// Matching is exact and case-sensitive, so "Portrait" lands here and the
					// orientation is left unchanged.
					return new PluginResult(Status.ERROR);
				}
				ConduitMainAct.setRequestedOrientationStat(requested);
				return new PluginResult(Status.OK);
			}
		} catch (Exception e) {
			// fall through to the error result
		}
		// Reached for any action other than setOrientation, and for exceptions such as
		// getString(0) on empty data.
		return new PluginResult(Status.ERROR);
	}
}
