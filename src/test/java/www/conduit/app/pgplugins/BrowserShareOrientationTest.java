/*
 * Drives the ExternalBrowser, Social and ConduitOrientation services through the JavaScript bridge
 * of a freshly set-up main activity. Each test checks both the native effect (an activity started
 * or finishing, a chooser intent, a requested orientation) and the javascript: URL loaded back
 * into the main view. The answersError helper checks that an unknown action or a bad argument is
 * answered through PhoneGap's error callback.
 */
package www.conduit.app.pgplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.conduit.app.ConduitMainAct;
import www.conduit.app.TestPages;
import www.conduit.app.pgplugins.appcreator.NativeComJSInterface;
import www.conduit.app.pgplugins.appcreator.nav.TabNavActivity;

import com.zalnovio.app_8b3851e375474f84bb05b551d627e728.app.R;

@RunWith(RobolectricTestRunner.class)
public class BrowserShareOrientationTest
{
    private final ConduitMainAct main = Robolectric.setupActivity(ConduitMainAct.class);

    /**
     * Only the last URL loaded into the main view is checked, so a call that loads nothing leaves
     * the previous URL in place and is judged by that.
     */
    private boolean answersError(String service, String action, String args)
    {
        TestPages.exec(main, service, action, args);
        return TestPages.lastJs(main).startsWith("javascript:PhoneGap.callbackError(");
    }

    @Test
    public void externalBrowserTellsWhenTheUserIsBack() throws Exception
    {
        // The shadow WebView only records the URL it is given, so nothing is fetched from this
        // address.
        TestPages.exec(main, "ExternalBrowser", "open", "[\"http://127.0.0.1:9/news\"]");
        Activity browser = TestPages.startNext(main);
        assertEquals("http://127.0.0.1:9/news",
            shadowOf((WebView)browser.findViewById(R.id.webview_ext_browser)).getLastLoadedUrl());

        // Opening an app page after the browser is what the test expects to make the main view
        // hear ExternalBrowser.onLinkClosed.
        TestPages.openCurrentTab((TabNavActivity)TestPages.createApp(main, TestPages.shippedAppData(main)));
        assertEquals("javascript:ExternalBrowser.onLinkClosed(null,true);", TestPages.lastJs(main));
        // Once the link has been reported closed, a second close answers with an error.
        assertTrue(answersError("ExternalBrowser", "close", "[]"));
    }

    @Test
    public void sharePageOpensSharesAndCloses() throws Exception
    {
        TestPages.exec(main, "Social", "openSharePage", "[]");
        Activity share = TestPages.startNext(main);
        // The share page's WebView is the first child of the activity's content root, since it has
        // no id of its own.
        WebView shareView = (WebView)((ViewGroup)share.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/www/pages/share/index.html", shadowOf(shareView).getLastLoadedUrl());
        // Back does not finish the share activity; it asks the share page's script to close
        // itself.
        share.onBackPressed();
        assertEquals("javascript:sharPageView.close();", shadowOf(shareView).getLastLoadedUrl());

        // what sharPageView.close() sends, and index.html passes on to Social
        ((NativeComJSInterface)shadowOf(shareView).getJavascriptInterface("ComNative")).sendMessage("share;appbase:closeSharePage");
        // Idling the main looper lets the posted message reach the main view before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:msgReceiverEventListener('closeSharePage','sharePageId')", TestPages.lastJs(main));
        TestPages.exec(main, "Social", "closeSharePage", "[]");
        // Only this closeSharePage call finishes the share activity; back alone did not.
        assertTrue(share.isFinishing());

        TestPages.exec(main, "Social", "share", "[\"Look at this\"]");
        // Social.share starts a chooser whose wrapped EXTRA_INTENT carries the text as EXTRA_TEXT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals("Look at this", ((Intent)chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(answersError("Social", "like", "[]"));
    }

    @Test
    public void orientationFollowsThePage()
    {
        // The argument "landscape" or "portrait" maps to the matching ActivityInfo constant on the
        // main activity.
        TestPages.exec(main, "ConduitOrientation", "setOrientation", "[\"landscape\"]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        TestPages.exec(main, "ConduitOrientation", "setOrientation", "[\"portrait\"]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        // An unknown orientation name and an unknown action both answer through the error
        // callback.
        assertTrue(answersError("ConduitOrientation", "setOrientation", "[\"upside down\"]"));
        assertTrue(answersError("ConduitOrientation", "lock", "[]"));
    }
}
