/*
 * Stand-in for PhoneGap's PluginResult, which no registry serves: a status and a JSON message
 * that the bridge hands to the page's callback.
 */
package com.phonegap.api;

import org.json.JSONObject;

public class PluginResult
{
    /**
     * There are only three values here; PhoneGap's Status also has codes such as INVALID_ACTION
     * and JSON_EXCEPTION, so the ordinal sent for ERROR differs.
     */
    public enum Status { NO_RESULT, OK, ERROR }

    private final Status m_status;
    private final String m_message;
    private boolean m_keepCallback = false;

    public PluginResult(Status status)
    {
        this(status, status.name(), true);
    }

    public PluginResult(Status status, String message)
    {
        this(status, message, true);
    }

    public PluginResult(Status status, boolean message)
    {
        this(status, String.valueOf(message), false);
    }

    public PluginResult(Status status, int message)
    {
        this(status, String.valueOf(message), false);
    }

    public PluginResult(Status status, JSONObject message)
    {
        this(status, message.toString(), false);
    }

    private PluginResult(Status status, String message, boolean quote)
    {
        m_status = status;
        m_message = quote ? JSONObject.quote(message) : message;
    }

    public void setKeepCallback(boolean keepCallback)
    {
        m_keepCallback = keepCallback;
    }

    public Status getStatus()
    {
        return m_status;
    }

    public String getJSONString()
    {
        return "{\"status\":" + m_status.ordinal() + ",\"message\":" + m_message
            + ",\"keepCallback\":" + m_keepCallback + "}";
    }
}
