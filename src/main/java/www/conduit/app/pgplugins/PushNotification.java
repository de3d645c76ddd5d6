/*
 * Turns register and unregister calls into intents for the push service, and turns each listener
 * callback into a JavaScript call on the page. The constructor hands the instance to C2DMReceiver
 * as its listener.
 */
package www.conduit.app.pgplugins;

import android.app.PendingIntent;
import android.content.Intent;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;
import org.json.JSONObject;

import www.conduit.app.C2DMListenerItf;
import www.conduit.app.C2DMReceiver;

/**
 * Registers the app with the device's push service and hands what C2DMReceiver gets to the page.
 */
public class PushNotification extends Plugin implements C2DMListenerItf {

	private static final String REGISTER = "register";
	private static final String UNREGISTER = "unregister";

	private static final String C2DM_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	private static final String C2DM_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
	private static final String C2DM_PACKAGE = "com.google.android.gsf";

	public PushNotification() {
		C2DMReceiver.setC2DMListener(this);
	}

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		try {
			Intent request;
			if (action.equals(REGISTER)) {
				request = new Intent(C2DM_REGISTER);
				// The sender id comes from the first argument; without one, getString throws and
				// the call answers with an error.
				request.putExtra("sender", data.getString(0));
			} else if (action.equals(UNREGISTER)) {
				request = new Intent(C2DM_UNREGISTER);
			} else {
				return new PluginResult(Status.ERROR);
			}
			// Targets the push service's package, so only that package receives the request.
			request.setPackage(C2DM_PACKAGE);
			// The app extra is a PendingIntent that identifies this application to the push
			// service.
			request.putExtra("app", PendingIntent.getBroadcast(ctx, 0, new Intent(), 0));
			ctx.startService(request);
			return new PluginResult(Status.OK);
		} catch (Exception e) {
			return new PluginResult(Status.ERROR);
		}
	}

	public void handleNotif(String message) {
		// quote escapes the text into a JavaScript string literal, so quotes or line breaks in the
		// message can't break the call.
		sendJavascript("PushNotification.onMessage(" + JSONObject.quote(message) + ");");
	}

	public void registerSuccess(String registrationId) {
		sendJavascript("PushNotification.onRegistered(" + JSONObject.quote(registrationId) + ");");
	}

	public void registerFail() {
		sendJavascript("PushNotification.onRegisterFailed();");
	}

	public void unregisterSuccess() {
		sendJavascript("PushNotification.onUnregistered();");
	}

	public void unregisterFail() {
		sendJavascript("PushNotification.onUnregisterFailed();");
	}
}
