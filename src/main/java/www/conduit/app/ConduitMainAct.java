/*
 * The main PhoneGap activity loads the bundled index page, registers the native plugins the page
 * can call by service name, and installs a custom WebView client and a JavaScript bridge. It keeps
 * itself in a static field, so static helpers such as closeApp, setRequestedOrientationStat and
 * onActivityResultStat can act on the live activity from other classes. The web view starts
 * hidden, with the splash drawable shown as the root background.
 */
package www.conduit.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.phonegap.DroidGap;

import www.conduit.app.pgplugins.AppManager;
import www.conduit.app.pgplugins.appcreator.NativeComJSInterface;

public class ConduitMainAct extends DroidGap
{
    /**
     * The page is shipped in the APK's assets folder.
     */
    private static final String INDEX_HTML = "file:///android_asset/www/index.html";

    /**
     * Each name/class pair maps a service name used from JavaScript to the native plugin class
     * registered for it in onCreate.
     */
    private static final String DEVICE_INFO_PLUGIN = "ExDeviceInfo";
    private static final String DEVICE_INFO_PLUGIN_CLASS = "www.conduit.app.pgplugins.DeviceInfoEx";

    private static final String APP_PLUGIN = "ConduitApp";
    private static final String APP_PLUGIN_CLASS = "www.conduit.app.pgplugins.ConduitAppPlugin";

    private static final String GESTURES_PLUGIN = "Gestures";
    private static final String GESTURES_PLUGIN_CLASS = "www.conduit.app.pgplugins.Gestures";

    private static final String PUSH_NOTIFICATION_PLUGIN = "PushNotification";
    private static final String PUSH_NOTIFICATION_PLUGIN_CLASS = "www.conduit.app.pgplugins.PushNotification";

    private static final String EXTERNAL_BROWSER_PLUGIN = "ExternalBrowser";
    private static final String EXTERNAL_BROWSER_PLUGIN_CLASS = "www.conduit.app.pgplugins.ExternalBrowser";

    private static final String ORIENTATION_PLUGIN = "ConduitOrientation";
    private static final String ORIENTATION_PLUGIN_CLASS = "www.conduit.app.pgplugins.ConduitOrientation";

    private static final String APP_CREATOR_PLUGIN = "AppManager";
    private static final String APP_CREATOR_PLUGIN_CLASS = "www.conduit.app.pgplugins.AppManager";

    private static final String ADS_PLUGIN = "Ads";
    private static final String ADS_PLUGIN_CLASS = "www.conduit.app.pgplugins.Ads";

    private static final String SOCIAL_PLUGIN = "Social";
    private static final String SOCIAL_PLUGIN_CLASS = "www.conduit.app.pgplugins.Social";

    private static final String AUDIO_PLUGIN = "ConduitMedia";
    private static final String AUDIO_PLUGIN_CLASS = "www.conduit.app.pgplugins.media.ConduitAudio";

    private static final String VIDEO_PLUGIN = "Video";
    private static final String VIDEO_PLUGIN_CLASS = "www.conduit.app.pgplugins.media.Video";

    /**
     * Set at the start of onCreate and cleared by closeApp and onDestroy. Static helpers that
     * dereference it need a live activity.
     */
    private static ConduitMainAct s_thisActivity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate, so it is already set while the base class runs its
        // setup.
        s_thisActivity = this;
        super.onCreate(savedInstanceState);
        
        super.loadUrl(INDEX_HTML);
        super.addService(DEVICE_INFO_PLUGIN, DEVICE_INFO_PLUGIN_CLASS);
        super.addService(APP_PLUGIN, APP_PLUGIN_CLASS);
        super.addService(GESTURES_PLUGIN, GESTURES_PLUGIN_CLASS);
        super.addService(PUSH_NOTIFICATION_PLUGIN, PUSH_NOTIFICATION_PLUGIN_CLASS);
        super.addService(EXTERNAL_BROWSER_PLUGIN, EXTERNAL_BROWSER_PLUGIN_CLASS);
        super.addService(ORIENTATION_PLUGIN, ORIENTATION_PLUGIN_CLASS);
        super.addService(APP_CREATOR_PLUGIN, APP_CREATOR_PLUGIN_CLASS);
        super.addService(ADS_PLUGIN, ADS_PLUGIN_CLASS);
        super.addService(SOCIAL_PLUGIN, SOCIAL_PLUGIN_CLASS);
        super.addService(AUDIO_PLUGIN, AUDIO_PLUGIN_CLASS);
        super.addService(VIDEO_PLUGIN, VIDEO_PLUGIN_CLASS);
        super.setWebViewClient(this.appView, new ConduitWebViewClient(this));
        // Exposes a NativeComJSInterface to page scripts under the global name ComNative.
        appView.addJavascriptInterface(new NativeComJSInterface("appbase", appView, this), "ComNative");
        // Shows the splash drawable behind the hidden web view; a failed name lookup gives
        // resource id 0.
        root.setBackgroundResource(ConduitApp.getDrawableResource("splash_screen"));
        appView.setVisibility(View.GONE);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume registers this activity with AppManager as the current page.
        AppManager.setCurrentPage(this);
    }

    public static void closeApp()
    {
        if (s_thisActivity != null)
        {
            s_thisActivity.finish();
        }
        // Cleared even when already null, so later static calls find no activity.
        s_thisActivity = null;
    }

    public static void setRequestedOrientationStat(int orientation)
    {
        // The caller must ensure an activity is live, because unlike closeApp this has no null
        // check.
        s_thisActivity.setRequestedOrientation(orientation);
    }

    // Clear static instance of the current activity so the activity can be released.
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        s_thisActivity = null;
    }

    public static void onActivityResultStat(int requestCode, int resultCode, Intent intent)
    {
        // Lets code without an activity reference deliver a result to this activity's
        // onActivityResult; it needs a live activity too.
        s_thisActivity.onActivityResult(requestCode, resultCode, intent);
    }

    private class ConduitWebViewClient extends DroidGap.GapViewClient
    {
        private static final String FILE_PREFIX = "file://";

        public ConduitWebViewClient(DroidGap droidGap)
        {
            super(droidGap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            boolean result = false;
            if (!url.startsWith(FILE_PREFIX))
            {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }
    }
}
