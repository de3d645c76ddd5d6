/*
 * Starts the main activity under Robolectric and checks that it loads the bundled start page with
 * the web view hidden. It also checks that a plugin call is answered through a success callback,
 * that a failing call goes through an error callback, and that outside urls open as a separate
 * activity.
 */
package www.conduit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConduitMainActTest
{
    @Test
    public void startsMainPageAndAnswersPluginCalls()
    {
        ConduitMainAct act = Robolectric.setupActivity(ConduitMainAct.class);
        assertTrue(act.getApplication() instanceof ConduitApp);
        assertEquals("file:///android_asset/www/index.html", shadowOf(act.appView).getLastLoadedUrl());
        assertEquals(View.GONE, act.appView.getVisibility());
        assertNotNull(((View)act.appView.getParent()).getBackground());

        String answer = TestPages.exec(act, "AppManager", "isNavigationBarVisable", "[]");
        // The answer is the JSON result; the same text then appears inside the javascript url
        // loaded into the view.
        assertEquals("{\"status\":1,\"message\":false,\"keepCallback\":false}", answer);
        assertEquals("javascript:PhoneGap.callbackSuccess(\"cb\"," + answer + ");", shadowOf(act.appView).getLastLoadedUrl());

        TestPages.exec(act, "Video", "play", "[]");
        assertTrue(shadowOf(act.appView).getLastLoadedUrl().startsWith("javascript:PhoneGap.callbackError(\"cb\","));

        // Outside pages open in the browser, not in the view that holds the plugins
        assertTrue(shadowOf(act.appView).getWebViewClient().shouldOverrideUrlLoading(act.appView, "https://example.com/"));
        // The started intent carries the clicked url as its data.
        assertEquals("https://example.com/", shadowOf(act).getNextStartedActivity().getDataString());
    }
}
