/*
 * Three page actions: openSharePage starts SharePageAct, closeSharePage finishes the activity last
 * handed to setSharePageAct, and share opens a chooser over a plain-text send intent.
 */
package www.conduit.app.pgplugins;

import android.content.Intent;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;

import www.conduit.app.pgplugins.social.SharePageAct;

/**
 * Opens and closes the share page, and shares a text through the platform's share intent.
 */
public class Social extends Plugin {

	private static final String OPEN_SHARE_PAGE = "openSharePage";
	private static final String CLOSE_SHARE_PAGE = "closeSharePage";
	private static final String SHARE = "share";

	/**
	 * Set through setSharePageAct and cleared only on the UI thread by the close runnable below.
	 */
	private static SharePageAct s_sharePageAct = null;

	public static void setSharePageAct(SharePageAct act) {
		s_sharePageAct = act;
	}

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		try {
			if (action.equals(OPEN_SHARE_PAGE)) {
				ctx.startActivity(new Intent(ctx, SharePageAct.class));
				return new PluginResult(Status.OK);
			} else if (action.equals(CLOSE_SHARE_PAGE)) {
				// The close runs on the UI thread and clears the reference, so a second close
				// finds null and does nothing; OK is returned before the close runs.
				ctx.runOnUiThread(new Runnable() {
					public void run() {
						if (s_sharePageAct != null) {
							s_sharePageAct.finish();
							s_sharePageAct = null;
						}
					}
				});
				return new PluginResult(Status.OK);
			} else if (action.equals(SHARE)) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, data.getString(0));
				ctx.startActivity(Intent.createChooser(share, null));
				return new PluginResult(Status.OK);
			}
		} catch (Exception e) {
			// fall through to the error result
		}
		return new PluginResult(Status.ERROR);
	}
}
