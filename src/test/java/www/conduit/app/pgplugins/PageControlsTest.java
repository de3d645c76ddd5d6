/*
 * Opens an app page as the current tab of a tab navigation, with one key of the shipped data
 * changed (app_mode, or a replaced pages list). Tests then drive AppManager and Ads calls through
 * the main view's bridge and check both the page's views and the javascript: URLs loaded into the
 * main view or the page. Messages between pages go through each WebView's ComNative interface, and
 * links and back presses are tested through the page's WebViewClient and onBackPressed. Most
 * checks idle the main looper first, since clicks and messages are delivered by posting to it.
 */
package www.conduit.app.pgplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import www.conduit.app.ConduitMainAct;
import www.conduit.app.TestPages;
import www.conduit.app.pgplugins.appcreator.NativeComJSInterface;
import www.conduit.app.pgplugins.appcreator.PageActivity;
import www.conduit.app.pgplugins.appcreator.nav.TabNavActivity;

import com.zalnovio.app_8b3851e375474f84bb05b551d627e728.app.R;

@RunWith(RobolectricTestRunner.class)
public class PageControlsTest
{
    private final ConduitMainAct main = Robolectric.setupActivity(ConduitMainAct.class);

    /**
     * The cast assumes the changed data still yields a tab navigation.
     */
    private PageActivity openApp(String key, Object value) throws Exception
    {
        return TestPages.openCurrentTab((TabNavActivity)TestPages.createApp(main, key, value));
    }

    /**
     * Returns the callback URL the call loaded into the main view, so callers can check its status
     * or message.
     */
    private String exec(String service, String action, String args)
    {
        TestPages.exec(main, service, action, args);
        return TestPages.lastJs(main);
    }

    @Test
    public void infoBarButtons() throws Exception
    {
        PageActivity page = openApp("app_mode", 0);
        // Arguments are button id, image path and side; the success message echoes the id, and a
        // relative path with .. still resolves under the app's files.
        assertTrue(exec("AppManager", "addInfoBarButton", "[7,\"pages/../images/info.png\",true]").contains("\"message\":7"));
        exec("AppManager", "addInfoBarButton", "[8,\"http://127.0.0.1:9/icon.png\",false]");
        // The button added with true (id 7) lands first in header_right_layout; the one added with
        // false (id 8) goes to the left layout, as checked below.
        ImageView button = (ImageView)((ViewGroup)page.findViewById(R.id.header_right_layout)).getChildAt(0);
        assertNotNull(button.getDrawable());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking a button reports its id to the main view through infoBarBtnClicked.
        assertEquals("javascript:conduitApi.__BCAPI.app.infoBarBtnClicked(7)", TestPages.lastJs(main));

        // Removing, re-adding and removing id 7 again must leave the right side empty without
        // touching button 8 on the left.
        exec("AppManager", "removeInfoBarButton", "[7]");
        exec("AppManager", "addInfoBarButton", "[7,\"images/info.png\",true]");
        exec("AppManager", "removeInfoBarButton", "[7]");
        assertEquals(0, ((ViewGroup)page.findViewById(R.id.header_right_layout)).getChildCount());
        assertEquals(8, ((ViewGroup)page.findViewById(R.id.header_left_layout)).getChildAt(0).getId());
        // removeAllInfoBarButtons answers success and also empties the left side.
        assertTrue(exec("AppManager", "removeAllInfoBarButtons", "[]").contains("callbackSuccess"));
        assertEquals(0, ((ViewGroup)page.findViewById(R.id.header_left_layout)).getChildCount());

        // An image path that does not exist answers an error instead of adding a button.
        assertTrue(exec("AppManager", "addInfoBarButton", "[9,\"images/none.png\",true]").contains("callbackError"));
    }

    @Test
    public void infoBarAndNavBarVisibility() throws Exception
    {
        openApp("app_mode", 0);
        exec("AppManager", "hideInfoBar", "[]");
        // Visibility queries answer in the callback's message field; toggling after hide shows the
        // bar again.
        assertTrue(exec("AppManager", "isInfoBarVisable", "[]").contains("\"message\":false"));
        exec("AppManager", "toggleInfoBar", "[]");
        assertTrue(exec("AppManager", "isInfoBarVisable", "[]").contains("\"message\":true"));

        // The navigation bar starts visible on a freshly opened page.
        assertTrue(exec("AppManager", "isNavigationBarVisable", "[]").contains("\"message\":true"));
        exec("AppManager", "hideNavigationBar", "[]");
        assertTrue(exec("AppManager", "isNavigationBarVisable", "[]").contains("\"message\":false"));
        exec("AppManager", "toggleNavigationBar", "[]");
        assertTrue(exec("AppManager", "isNavigationBarVisable", "[]").contains("\"message\":true"));
    }

    @Test
    public void adsShowInThePageAndReportClicks() throws Exception
    {
        PageActivity page = openApp("app_mode", 0);
        View container = page.findViewById(R.id.ad_container);
        // displayType 1 is a text ad: the container is shown with the given text.
        exec("Ads", "displayAd", "[{\"displayType\":1,\"text\":\"Fresh bread\"}]");
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Fresh bread", ((TextView)page.findViewById(R.id.textAdText)).getText().toString());
        // A click on the ad container is reported to the main view as AdsAndroidPlugin.adClicked.
        container.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:AdsAndroidPlugin.adClicked();", TestPages.lastJs(main));

        // displayType 2 shows the image ad and hides the text layout.
        exec("Ads", "displayAd", "[{\"displayType\":2,\"imageUrl\":\"http://127.0.0.1:9/ad.png\"}]");
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageAd).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.textAdLayout).getVisibility());

        // An unknown action (showAd) and a non-object argument both answer an error.
        assertTrue(exec("Ads", "showAd", "[{}]").contains("callbackError"));
        assertTrue(exec("Ads", "displayAd", "[\"ad\"]").contains("callbackError"));
    }

    @Test
    public void pagesAndMainPageExchangeMessages() throws Exception
    {
        PageActivity page = openApp("app_mode", 0);
        WebView pageView = (WebView)page.findViewById(R.id.webView);
        ((NativeComJSInterface)shadowOf(pageView).getJavascriptInterface("ComNative")).sendMessage("x;appbase:it's me");
        // Messages read "x;target:text": the page's "appbase" target reaches the main view with
        // the sender "home", and the main view's "home" target reaches the page with the sender
        // "appbase".
        NativeComJSInterface mainCom = (NativeComJSInterface)shadowOf(main.appView).getJavascriptInterface("ComNative");
        mainCom.sendMessage("x;home:hi\n50%");
        mainCom.sendMessage("x;closed:hi");
        shadowOf(Looper.getMainLooper()).idle();
        // The apostrophe is escaped as \' for the script string.
        assertEquals("javascript:msgReceiverEventListener('it\\'s me','home')", TestPages.lastJs(main));
        // The newline becomes \n and % becomes %25, so the javascript: URL decodes back to the
        // original text; the message for "closed", which has no open page, changed neither URL.
        assertEquals("javascript:msgReceiverEventListener('hi\\n50%25','appbase')", shadowOf(pageView).getLastLoadedUrl());
    }

    @Test
    public void pageLinksAndBack() throws Exception
    {
        PageActivity page = openApp("app_mode", 0);
        WebView webView = (WebView)page.findViewById(R.id.webView);
        // Local pages get the ConduitMenuManager interface; web pages do not, as checked in the
        // last test.
        assertNotNull(shadowOf(webView).getJavascriptInterface("ConduitMenuManager"));
        // mailto: and tel: links are taken over by the page, which starts ACTION_VIEW and
        // ACTION_DIAL intents.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:me@example.com"));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " mailto:me@example.com", mail.getAction() + " " + mail.getData());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:5550100"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());

        // Back goes back in the WebView's history while it can; otherwise it finishes both the
        // page and the main activity.
        shadowOf(webView).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing() && main.isFinishing());

        // With app_mode 1, back instead resets the experience through the main view.
        openApp("app_mode", 1).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:Experience.reset();", TestPages.lastJs(main));
    }

    @Test
    public void webPagesShowProgressUntilDrawnWithoutTheActivity() throws Exception
    {
        // Both http and https pages are loaded directly, without ConduitMenuManager, and show a
        // "Loading..." progress dialog.
        for (String url : new String[] { "http://127.0.0.1:9/", "https://127.0.0.1:9/" })
        {
            // The pages list is replaced by a single page whose pageFolder is a web URL.
            PageActivity page = openApp("pages", new JSONArray("[{\"pageId\":\"web\",\"pageFolder\":\"" + url + "\"}]"));
            WebView webView = (WebView)page.findViewById(R.id.webView);
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
            assertNull(shadowOf(webView).getJavascriptInterface("ConduitMenuManager"));
            ProgressDialog progress = (ProgressDialog)ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            assertEquals("Loading...", shadowOf(progress).getMessage().toString());
        }
    }
}
