/*
 * Stand-in for PhoneGap's DroidGap, which no registry serves. Written from this app's callers:
 * an Activity whose WebView (appView, inside root) runs the main page, and whose one bridge
 * object, added with addJavascriptInterface, hands the page's calls to the registered plugins.
 */
package com.phonegap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DroidGap extends Activity
{
    public static final String BRIDGE_NAME = "PhoneGapBridge";

    protected LinearLayout root;
    public WebView appView;

    private final Map<String, String> m_serviceClasses = new HashMap<String, String>();
    private final Map<String, Plugin> m_plugins = new HashMap<String, Plugin>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        appView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        root.addView(appView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    public void loadUrl(String url)
    {
        appView.loadUrl(url);
    }

    public void addService(String serviceName, String className)
    {
        m_serviceClasses.put(serviceName, className);
    }

    public void setWebViewClient(WebView webView, WebViewClient client)
    {
        webView.setWebViewClient(client);
    }

    public void sendJavascript(final String statement)
    {
        runOnUiThread(new Runnable() {
            public void run() {
                // Each statement runs at once as a javascript: URL on the UI thread, whereas
                // PhoneGap's DroidGap queues statements for the page to collect through its
                // callback server.
                appView.loadUrl("javascript:" + statement);
            }
        });
    }

    /** Answers the page's callback: PhoneGap.callbackSuccess or PhoneGap.callbackError. */
    public void sendCallback(String kind, PluginResult result, String callbackId)
    {
        sendJavascript("PhoneGap.callback" + kind + "(" + JSONObject.quote(callbackId) + "," + result.getJSONString() + ");");
    }

    /** The object the main page calls: PhoneGapBridge.exec(service, action, callbackId, argsJson). */
    public class Bridge
    {
        @JavascriptInterface
        public String exec(String service, String action, String callbackId, String argsJson)
        {
            PluginResult result;
            try
            {
                Plugin plugin = m_plugins.get(service);
                if (plugin == null)
                {
                    plugin = (Plugin)Class.forName(m_serviceClasses.get(service)).newInstance();
                    plugin.ctx = DroidGap.this;
                    m_plugins.put(service, plugin);
                }
                result = plugin.execute(action, new JSONArray(argsJson), callbackId);
            }
            catch (Exception e)
            {
                result = new PluginResult(PluginResult.Status.ERROR, "Cannot run " + service + "." + action);
            }
            if (result.getStatus() != PluginResult.Status.NO_RESULT)
                sendCallback(result.getStatus() == PluginResult.Status.OK ? "Success" : "Error", result, callbackId);
            return result.getJSONString();
        }
    }

    public static class GapViewClient extends WebViewClient
    {
        private final DroidGap m_ctx;

        public GapViewClient(DroidGap ctx)
        {
            m_ctx = ctx;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            try
            {
                // Every link, including http and file pages, goes to another app, and the WebView
                // never navigates itself; PhoneGap's GapViewClient sends only schemes such as tel:
                // and mailto: out and keeps the app's own pages in the WebView.
                m_ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            catch (ActivityNotFoundException e)
            {
                // nothing on the device opens this scheme
            }
            return true;
        }
    }
}
