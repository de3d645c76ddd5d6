/*
 * Shows an ad that JavaScript requests through the "displayAd" action. execute hands the first
 * JSON argument to parseAdInfo, which stores the display type and either the text or the image URL
 * in instance fields. putAd then posts a UI-thread task that reads those fields and fills the
 * static container view taken from the static activity. setCurAct and setAdContainer must be
 * called before an ad can appear. Clicking the container calls AdsAndroidPlugin.adClicked() in the
 * web view.
 */
package www.conduit.app.pgplugins;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;
import org.json.JSONObject;

import www.conduit.app.ConduitApp;
import www.conduit.app.ImageDownloader;
import www.conduit.app.pgplugins.appcreator.AppData;

public class Ads extends Plugin {

	private static final String DISPLAY_AD = "displayAd";
	
	/**
	 * These codes match the integer "displayType" in the JSON; any other nonzero value still makes
	 * the container visible, colored and clickable, but shows neither the text nor the image view.
	 */
	private static final int DISPLAY_TYPE_NONE = 0;	
	private static final int DISPLAY_TYPE_TEXT = 1;
	private static final int DISPLAY_TYPE_IMG = 2;
	
	/**
	 * Static, so every instance shares them; they stay null until setCurAct and setAdContainer are
	 * called, and putAd dereferences both.
	 */
	private static Activity s_curAct = null;
	private static FrameLayout s_curAdContainer = null;
	private static Ads s_instance = null;
	
	/**
	 * Holds the last parsed ad so that the public putAd can show it again; parseAdInfo only
	 * overwrites the field for the current type, so a text ad after an image ad leaves the old URL
	 * in m_adImgUrl.
	 */
	private int m_adDisplayType = DISPLAY_TYPE_NONE;
	private String m_adText;
	private String m_adImgUrl;
	
	public Ads() {
		// Each construction replaces the instance that getInstance returns.
		s_instance = this;
	}
	
	public static Ads getInstance() {
		return s_instance;
	}
	
	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		try {
			// Only "displayAd" is handled, and its first array element must be a JSON object; an
			// unknown action or a missing or wrong argument ends in ERROR.
			if (action.equals(DISPLAY_AD)) {
				return displayAd(data.getJSONObject(0), callbackId);
			}
		} catch(Exception e) {
			//we throw no exceptions!
		}
		return new PluginResult(Status.ERROR);
	}
	
	private PluginResult displayAd(JSONObject adInfo, String callbackId) {
		try {
			parseAdInfo(adInfo);
			putAd();
		} catch(Exception e) {
			//we throw no exceptions!
		}
		// OK is returned even when parsing or queueing failed, and the view work runs later, so OK
		// only means the request was accepted.
		return new PluginResult(Status.OK);
	}
	
	private void parseAdInfo(JSONObject adInfo) throws Exception {
		// If getInt throws, the previous type stays; if the type parses but "text" or "imageUrl"
		// is missing, the new type is kept alongside the old text or URL, and putAd is skipped
		// because the exception leaves displayAd's try.
		m_adDisplayType = adInfo.getInt("displayType");
		if (m_adDisplayType == DISPLAY_TYPE_TEXT) {
			m_adText = adInfo.getString("text");
		} else if (m_adDisplayType == DISPLAY_TYPE_IMG) {
			m_adImgUrl = adInfo.getString("imageUrl");
		}
	}
	
	public void putAd() {
		//must have a valid display type to display ad
		if (m_adDisplayType != DISPLAY_TYPE_NONE) {
			// Views may only be changed on the UI thread, so all view work goes into this task.
			Runnable task = new Runnable() {
				public void run() {
					try {
						//set ad container visable, and set its color
						s_curAdContainer.setVisibility(FrameLayout.VISIBLE);
						// The application must be a ConduitApp; a failed cast, or a null
						// container, is caught below and leaves the ad unchanged.
						AppData.AppColors appColors = ((ConduitApp)(s_curAct.getApplication())).getAppData().getColors();
						
						//get the two displays (text or image). only one will be visable
						ImageView imageAd = (ImageView)s_curAdContainer.findViewById(ConduitApp.getId("imageAd"));
						LinearLayout textAdLayout = (LinearLayout)s_curAdContainer.findViewById(ConduitApp.getId("textAdLayout"));
						
						//set the ad background color
						s_curAdContainer.setBackgroundDrawable(appColors.getAdBGColor().getDrawable());
						
						//show the relevant display information
						if (m_adDisplayType == DISPLAY_TYPE_TEXT) {
							TextView textAdText = (TextView)textAdLayout.findViewById(ConduitApp.getId("textAdText"));
							textAdText.setText(m_adText);
							
							imageAd.setVisibility(ImageView.GONE);
							textAdLayout.setVisibility(LinearLayout.VISIBLE);
						} else if (m_adDisplayType == DISPLAY_TYPE_IMG) {
							// The image view is filled through ImageDownloader from the stored
							// URL.
							ImageDownloader.getInstance().download(m_adImgUrl, imageAd, ImageDownloader.NO_PLACEMENT);
							
							textAdLayout.setVisibility(LinearLayout.GONE);
							imageAd.setVisibility(ImageView.VISIBLE);
						}
						
						//set up ad listener
				        s_curAdContainer.setOnClickListener(new View.OnClickListener() {
				            public void onClick(View v) {
				            	ctx.sendJavascript("AdsAndroidPlugin.adClicked();");
				            }
				        });
					} catch(Exception ex) {
						//do nothing
					}
				}
			};
			// A null s_curAct throws here, outside the task's try; displayAd catches it when putAd
			// is reached through execute.
			s_curAct.runOnUiThread(task);
		}
	}
	
	public static void setCurAct(Activity act) {
		s_curAct = act;
	}
	
	public static void setAdContainer(FrameLayout container) {
		s_curAdContainer = container;
	}
}
