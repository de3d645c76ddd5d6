package www.conduit.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;

import com.phonegap.DroidGap;

import java.util.Scanner;

import org.json.JSONObject;

import org.robolectric.Robolectric;

import www.conduit.app.pgplugins.appcreator.PageActivity;

// Plays the main page's part, as index.html does, and the host's part in starting activities
public class TestPages
{
    /**
     * Calls the bridge as the page's script would, with "cb" as the callback id. It then runs the
     * work posted to the main thread, so the answer's javascript: URL has been loaded by the time
     * this returns.
     */
    public static String exec(DroidGap main, String service, String action, String args)
    {
        DroidGap.Bridge bridge = (DroidGap.Bridge)shadowOf(main.appView).getJavascriptInterface(DroidGap.BRIDGE_NAME);
        String answer = bridge.exec(service, action, "cb", args);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    public static String shippedAppData(Activity activity) throws Exception
    {
        // The "\A" delimiter makes the Scanner return the whole file as one token. An empty file
        // throws NoSuchElementException.
        return new Scanner(activity.getAssets().open("www/app.json"), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Answers and events reach main's page as javascript: URLs, so this is the latest one.
     */
    public static String lastJs(DroidGap main)
    {
        return shadowOf(main.appView).getLastLoadedUrl();
    }

    // Starts the app from its shipped data, with one of its values changed
    public static Activity createApp(ConduitMainAct main, String key, Object value) throws Exception
    {
        return createApp(main, new JSONObject(shippedAppData(main)).put(key, value).toString());
    }

    // Calls createApp and starts the navigation activity it asks for
    public static Activity createApp(ConduitMainAct main, String appData) throws Exception
    {
        exec(main, "AppManager", "createApp", "[" + appData + "]");
        return startNext(main);
    }

    public static Activity startNext(Activity from) throws Exception
    {
        // Each call takes the next started intent. With none left it returns null, and the next
        // line fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component, so only explicit intents can be started
        // here.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
            .setup().get();
    }

    // Robolectric's TabHost keeps the tabs' intents instead of starting them: start the current one
    public static PageActivity openCurrentTab(TabActivity nav)
    {
        Intent content = shadowOf(shadowOf(nav.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        return Robolectric.buildActivity(PageActivity.class, content).setup().get();
    }
}
