/*
 * Routes text messages between pages: each instance registers its page's WebView and Activity
 * under the page id in static maps shared by all instances, and sendMessage calls a JavaScript
 * listener in the target page with the message and the sender's id.
 */
package www.conduit.app.pgplugins.appcreator;

import android.app.Activity;
import android.webkit.WebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class NativeComJSInterface {
    private String m_pageId;
    /**
     * A later registration with the same page id replaces the earlier entry.
     */
    static private Map<String, WebView> s_pagesWebViews = Collections.synchronizedMap(new HashMap<String, WebView>());
    static private Map<String, Activity> s_pagesActivities = Collections.synchronizedMap(new HashMap<String, Activity>());
    
    public NativeComJSInterface(String pageId, WebView webView, Activity activity) {
        m_pageId = pageId;
        s_pagesWebViews.put(pageId, webView);
        s_pagesActivities.put(pageId, activity);
    }
    
    public void sendMessage(String event) {
        String target = parseTarget(event);
        final WebView targetWebView = s_pagesWebViews.get(target);
        final Activity activity = s_pagesActivities.get(target);
        if (activity == null)
            return;
        // Backslashes go first so later escapes are not doubled; quotes and line breaks are
        // escaped for the single-quoted JS string, and % becomes %25 to survive URL decoding, so
        // it's 5% becomes it\'s 5%25.
        final String message = parseMessageStr(event).replace("\\", "\\\\").replace("'", "\\'")
            .replace("\n", "\\n").replace("\r", "\\r").replace("%", "%25");
        final String jsStatement = "javascript:msgReceiverEventListener('" + message + "','" + m_pageId + "')";
        
        // WebView calls must run on the UI thread, while JavaScript interface methods are called
        // on a background thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                targetWebView.loadUrl(jsStatement);
            }});
    }
    
    private String parseMessageStr(String event) {
        return event.substring(event.indexOf(':') + 1);
    }
    
    private String parseTarget(String event) {
        // Events take the form prefix;target:message, so x;news:hi gives target news and message
        // hi; without a colon substring throws.
        return event.substring(event.indexOf(';') + 1, event.indexOf(':'));
    }
}
