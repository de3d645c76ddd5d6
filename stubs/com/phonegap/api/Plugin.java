/*
 * Stand-in for PhoneGap's Plugin, which no registry serves: the base of the app's plugins, with
 * the members they call. Results reach the main page as PhoneGap.callbackSuccess/callbackError.
 */
package com.phonegap.api;

import com.phonegap.DroidGap;

import org.json.JSONArray;

public abstract class Plugin
{
    public DroidGap ctx;

    public abstract PluginResult execute(String action, JSONArray args, String callbackId);

    public void success(PluginResult result, String callbackId)
    {
        ctx.sendCallback("Success", result, callbackId);
    }

    public void error(PluginResult result, String callbackId)
    {
        ctx.sendCallback("Error", result, callbackId);
    }

    public void sendJavascript(String statement)
    {
        ctx.sendJavascript(statement);
    }
}
