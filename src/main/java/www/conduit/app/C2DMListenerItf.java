/*
 * Callbacks for push messages and for the outcome of registering and unregistering.
 */
package www.conduit.app;

public interface C2DMListenerItf
{
    void handleNotif(String message);

    void registerSuccess(String registrationId);

    void registerFail();

    void unregisterSuccess();

    void unregisterFail();
}
