/*
 * Tests createApp's navigation layouts (bottom tabs, top tabs, list, grid) by starting the
 * navigation activity it asks for and opening the chosen page by hand. Each page's WebView URL is
 * checked against the shipped page folders, home first and about second. Bad app data must answer
 * an error and start nothing. The last test serves an image from a local HTTP server to check that
 * ImageDownloader shows it and fetches it only once.
 */
package www.conduit.app.pgplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.conduit.app.ConduitMainAct;
import www.conduit.app.ImageDownloader;
import www.conduit.app.TestPages;
import www.conduit.app.pgplugins.appcreator.AppData;
import www.conduit.app.pgplugins.appcreator.PageActivity;
import www.conduit.app.pgplugins.appcreator.nav.GridNavActivity;
import www.conduit.app.pgplugins.appcreator.nav.ListNavActivity;
import www.conduit.app.pgplugins.appcreator.nav.TabNavActivity;

import com.zalnovio.app_8b3851e375474f84bb05b551d627e728.app.R;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest
{
    private final ConduitMainAct main = Robolectric.setupActivity(ConduitMainAct.class);

    /**
     * Reads the URL last loaded into a page's R.id.webView.
     */
    private static String url(Activity page)
    {
        return shadowOf((WebView)page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void shippedAppOpensItsFirstPageWithHeader() throws Exception
    {
        TabNavActivity nav = (TabNavActivity)TestPages.createApp(main, TestPages.shippedAppData(main));
        PageActivity page = TestPages.openCurrentTab(nav);
        // The shipped data opens its first page, home, with "My App" as its header text.
        assertEquals("file:///android_asset/www/pages/home/index.html", url(page));
        assertEquals("My App", ((TextView)page.findViewById(R.id.header_text)).getText().toString());
    }

    @Test
    public void tabNavigationsHaveATabPerPage() throws Exception
    {
        for (int type : new int[] { AppData.NAV_TAB, AppData.NAV_TOP_TAB })
        {
            // Only layoutType is changed in the shipped data, so both tab kinds have the same two
            // pages.
            TabActivity nav = (TabActivity)TestPages.createApp(main, "layoutType", type);
            TextView label = (TextView)shadowOf(shadowOf(nav.getTabHost()).getSpecByTag("about")).getIndicatorAsView()
                .findViewById(R.id.tabsText);
            assertEquals("About", label.getText().toString());
            // Tab 1 is the "about" page; the test expects its label to turn opaque white
            // (0xFFFFFFFF) once selected.
            nav.getTabHost().setCurrentTab(1);
            assertEquals(0xFFFFFFFF, label.getCurrentTextColor());
            assertEquals("file:///android_asset/www/pages/about/index.html", url(TestPages.openCurrentTab(nav)));
        }
        // Top tabs keep one header above the tabs
        assertNotNull(TestPages.createApp(main, "layoutType", AppData.NAV_TOP_TAB).findViewById(R.id.header_text));
    }

    @Test
    public void listAndGridOpenTheChosenPage() throws Exception
    {
        for (int type : new int[] { AppData.NAV_LIST, AppData.NAV_GRID })
        {
            Activity nav = TestPages.createApp(main, "layoutType", type);
            // NAV_LIST gives ListNavActivity and NAV_GRID gives GridNavActivity, each holding its
            // own AbsListView id.
            assertEquals(type == AppData.NAV_LIST ? ListNavActivity.class : GridNavActivity.class, nav.getClass());
            AbsListView items = (AbsListView)nav.findViewById(type == AppData.NAV_LIST ? R.id.list_view : R.id.grid_view);
            // Two items, one per shipped page, so position 1 is the about page.
            assertEquals(2, items.getAdapter().getCount());
            items.performItemClick(null, 1, 1);
            assertEquals("file:///android_asset/www/pages/about/index.html", url(TestPages.startNext(nav)));
        }
    }

    @Test
    public void createAppWithBadDataAnswersError() throws Exception
    {
        // The argument must be an object; a bare string answers an error.
        TestPages.exec(main, "AppManager", "createApp", "[\"app\"]");
        assertTrue(TestPages.lastJs(main).startsWith("javascript:PhoneGap.callbackError("));

        // Removing either background_image_url or colors.infobar_title must each make createApp
        // fail.
        JSONObject noBackground = new JSONObject(TestPages.shippedAppData(main));
        noBackground.remove("background_image_url");
        JSONObject noColor = new JSONObject(TestPages.shippedAppData(main));
        noColor.getJSONObject("colors").remove("infobar_title");
        for (JSONObject data : new JSONObject[] { noBackground, noColor })
        {
            TestPages.exec(main, "AppManager", "createApp", "[" + data + "]");
            assertTrue(TestPages.lastJs(main).startsWith("javascript:PhoneGap.callbackError("));
            // getNextStartedActivity being null proves no navigation activity was started for the
            // bad data.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void downloadedImagesAreShownAndKept() throws Exception
    {
        // The app's own icon bytes are served so the response decodes as a real image.
        final byte[] png = main.getResources().openRawResource(R.drawable.icon).readAllBytes();
        final AtomicInteger fetches = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back when building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            fetches.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try
        {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png";
            // The same URL is downloaded into two fresh ImageViews; the fetch count of 1 checked
            // afterwards means the second was served without a new request.
            for (int i = 0; i < 2; i++)
            {
                ImageView view = new ImageView(main);
                ImageDownloader.getInstance().download(url, view, ImageDownloader.NO_PLACEMENT);
                // Polls up to 100 times at 50 ms (about 5 seconds), idling the main looper so a
                // result posted from the download can reach the view.
                for (int wait = 0; view.getDrawable() == null && wait < 100; wait++)
                {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertNotNull(view.getDrawable());
            }
            assertEquals(1, fetches.get());
        }
        finally
        {
            // Runs in finally so the server stops even when an assertion fails; a delay of 0 stops
            // it at once.
            server.stop(0);
        }
    }
}
