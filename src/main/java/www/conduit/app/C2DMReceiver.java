/*
 * Receives C2DM broadcasts and routes them by action: registration results go to one static
 * listener, and incoming messages go to that listener and also raise a system notification. The
 * listener is shared static state set through setC2DMListener. While it is null, registration
 * results are dropped, but messages still produce a notification.
 */
package www.conduit.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class C2DMReceiver extends BroadcastReceiver
{
    /**
     * A fixed id, so each new message replaces the previous notification instead of adding
     * another.
     */
    private static final int NOTIF_ID = 0;

    private static C2DMListenerItf s_c2dmListener = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Actions other than these two are ignored.
        if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION"))
        {
            handleRegistration(intent);
        }
        else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
        {
            handleMessage(context, intent);
        }
    }

    public static void setC2DMListener(C2DMListenerItf listener)
    {
        s_c2dmListener = listener;
    }

    private void handleMessage(Context context, Intent intent)
    {
        String message = intent.getStringExtra("message");

        // The listener is optional; the notification below is posted either way.
        if (s_c2dmListener != null)
        {
            s_c2dmListener.handleNotif(message);
        }

        NotificationManager notifMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notif = new Notification();
        notif.tickerText = "Got Notification";
        notif.when = System.currentTimeMillis();
        // The icon is resolved by name through reflection, and getDrawableResource gives 0 if the
        // lookup fails.
        notif.icon = ConduitApp.getDrawableResource("icon");
        notif.defaults |= Notification.DEFAULT_SOUND;

        // Tapping the notification opens the main activity.
        Intent notifIntent = new Intent(context, ConduitMainAct.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifIntent, 0);
        String contentText = " Message=" + message;

        notif.setLatestEventInfo(context, "Notification Content", contentText, contentIntent);
        notifMan.notify(NOTIF_ID, notif);
    }

    private void handleRegistration(Intent intent)
    {
        // Without a listener, every registration result is discarded.
        if (s_c2dmListener != null)
        {
            String registrationId = intent.getStringExtra("registration_id");
            // An error extra is checked first, and the unregistered extra then tells a failed
            // registration from a failed unregistration. An intent with no error, no unregistered
            // extra and no registration id matches no branch.
            if (intent.getStringExtra("error") != null)
            {
                if (intent.getStringExtra("unregistered") == null)
                {
                    // Registration failed
                    s_c2dmListener.registerFail();
                }
                else
                {
                    // Unregister failed
                    s_c2dmListener.unregisterFail();
                }
            }
            else if (intent.getStringExtra("unregistered") != null)
            {
                // Unregister Success
                s_c2dmListener.unregisterSuccess();
            }
            else if (registrationId != null)
            {
                // Register Success
                s_c2dmListener.registerSuccess(registrationId);
            }
        }
    }
}
