/*
 * Registers through the PushNotification service and then plays the push service by broadcasting
 * its C2DM intents to the app. Each broadcast is checked by the javascript: callback it loads into
 * the main view, and a received message must also post a notification.
 */
package www.conduit.app.pgplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.conduit.app.ConduitMainAct;
import www.conduit.app.TestPages;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest
{
    private final ConduitMainAct main = Robolectric.setupActivity(ConduitMainAct.class);

    // Plays the push service's part: its broadcast to the app
    private String broadcast(String action, String... extras)
    {
        // setPackage limits the broadcast to the app's own receivers.
        Intent intent = new Intent(action).setPackage(main.getPackageName());
        // Extras come as key/value pairs; an odd count would overrun the array.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        main.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return TestPages.lastJs(main);
    }

    @Test
    public void registersAndReportsWhatThePushServiceSends()
    {
        TestPages.exec(main, "PushNotification", "register", "[\"sender@example.com\"]");
        // register starts a REGISTER service with the sender and an "app" parcelable extra.
        Intent request = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
        assertEquals("sender@example.com", request.getStringExtra("sender"));
        assertNotNull(request.getParcelableExtra("app"));

        String registration = "com.google.android.c2dm.intent.REGISTRATION";
        // A registration id reports onRegistered, an error alone onRegisterFailed, an error with
        // unregistered onUnregisterFailed, and unregistered alone onUnregistered.
        assertEquals("javascript:PushNotification.onRegistered(\"id-1\");", broadcast(registration, "registration_id", "id-1"));
        assertEquals("javascript:PushNotification.onRegisterFailed();", broadcast(registration, "error", "SERVICE_NOT_AVAILABLE"));
        assertEquals("javascript:PushNotification.onUnregisterFailed();", broadcast(registration, "error", "x", "unregistered", "y"));
        assertEquals("javascript:PushNotification.onUnregistered();", broadcast(registration, "unregistered", "y"));

        assertEquals("javascript:PushNotification.onMessage(\"Sale today\");",
            broadcast("com.google.android.c2dm.intent.RECEIVE", "message", "Sale today"));
        Notification posted = shadowOf((NotificationManager)main.getSystemService(Context.NOTIFICATION_SERVICE))
            .getAllNotifications().get(0);
        // The notification text is the message after " Message=", leading space included.
        assertEquals(" Message=Sale today", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
