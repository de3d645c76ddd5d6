/*
 * Receives the url of a link and whether it was closed.
 */
package www.conduit.app.pgplugins.exbrowse;

public interface ExternalBrowserListenerItf
{
    void onLinkClosed(String url, boolean closed);
}
