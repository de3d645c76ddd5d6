/*
 * Launches the main activity under Robolectric, feeds the shipped app data to createApp through
 * TestPages, and prints the resulting screen as an indented tree of visible views. For a tab
 * navigation it also prints each tab's indicator, found by the pageId of each entry in the data's
 * "pages" array. It then prints the page the current tab opens, which has to be started by hand
 * because Robolectric's TabHost does not start tab content. Nothing is asserted; all output goes
 * to standard output.
 */
package www.conduit.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Robolectric launches ConduitMainAct, does what index.html's script does
 * (createApp with the shipped www/app.json), then prints what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        ConduitMainAct main = Robolectric.setupActivity(ConduitMainAct.class);
        // The main WebView's last loaded URL here is whatever the activity showed on start, before
        // any bridge call.
        System.out.println("Started " + main.getClass().getName() + " showing " + shadowOf(main.appView).getLastLoadedUrl());
        String appData = TestPages.shippedAppData(main);
        Activity nav = TestPages.createApp(main, appData);
        // After createApp the main view's last URL is the javascript: callback the bridge answered
        // with, not a page.
        System.out.println("createApp answered: " + shadowOf(main.appView).getLastLoadedUrl());
        System.out.println("Navigation: " + nav.getClass().getSimpleName());
        print(nav.getWindow().getDecorView(), "  ");
        if (nav instanceof TabActivity)
        {
            // Tabs are tagged by each page's pageId, so tab i is looked up with the i-th page's
            // pageId from the same data.
            JSONArray pages = new JSONObject(appData).getJSONArray("pages");
            for (int i = 0; i < pages.length(); i++)
            {
                System.out.println("Tab " + i + ":");
                print(shadowOf(shadowOf(((TabActivity)nav).getTabHost()).getSpecByTag(pages.getJSONObject(i).getString("pageId"))).getIndicatorAsView(), "  ");
            }
            System.out.println("Current tab's page:");
            print(TestPages.openCurrentTab((TabActivity)nav).getWindow().getDecorView(), "  ");
        }
    }

    /**
     * Prints one line per view, depth first: class name, resource entry name, non-empty text and a
     * WebView's last URL, with children indented two more spaces. A view that is not VISIBLE is
     * skipped together with its whole subtree.
     */
    private static void print(View view, String indent)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        String line = indent + view.getClass().getSimpleName();
        // Views without an id carry View.NO_ID (-1), so only positive ids are looked up.
        if (view.getId() > 0)
        {
            try
            {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            }
            catch (Resources.NotFoundException e)
            {
                // a view of the framework's own
            }
        }
        if (view instanceof TextView && ((TextView)view).getText().length() > 0)
            line += " \"" + ((TextView)view).getText() + "\"";
        if (view instanceof WebView)
            line += " " + shadowOf((WebView)view).getLastLoadedUrl();
        System.out.println(line);
        // Recursion stops at leaf views, since only a ViewGroup has children to walk.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
                print(((ViewGroup)view).getChildAt(i), indent + "  ");
    }
}
