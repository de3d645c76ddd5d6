package www.conduit.app.pgplugins;

import android.content.Intent;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;
import org.json.JSONObject;

import www.conduit.app.pgplugins.appcreator.PageActivity;
import www.conduit.app.pgplugins.exbrowse.ExternalBrowserAct;
import www.conduit.app.pgplugins.exbrowse.ExternalBrowserListenerItf;

/**
 * Opens a url in the app's browser activity, and tells the page when the user is back on a page.
 */
public class ExternalBrowser extends Plugin implements ExternalBrowserListenerItf {

	private static final String OPEN = "open";

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		try {
			if (action.equals(OPEN)) {
				Intent intent = new Intent(ctx, ExternalBrowserAct.class);
				intent.putExtra("url", data.getString(0));
				// Registers this plugin before the activity starts, so the close report reaches
				// the page that opened the link.
				PageActivity.setExternalBrowserListener(this);
				ctx.startActivity(intent);
				return new PluginResult(Status.OK);
			}
		} catch (Exception e) {
			// fall through to the error result
		}
		return new PluginResult(Status.ERROR);
	}

	public void onLinkClosed(String url, boolean closed) {
		// Told once for each link opened
		PageActivity.setExternalBrowserListener(null);
		// quote turns the url into a JavaScript string literal; a null url is passed as the
		// literal null.
		sendJavascript("ExternalBrowser.onLinkClosed(" + (url == null ? "null" : JSONObject.quote(url)) + "," + closed + ");");
	}
}
