/*
 * Loads the url from its url extra into a WebView with JavaScript turned on.
 */
package www.conduit.app.pgplugins.exbrowse;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import www.conduit.app.ConduitApp;

// Shows the url it is given in its own WebView
public class ExternalBrowserAct extends Activity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( ConduitApp.getLayout( "external_browser" ) );

        WebView webView = (WebView)findViewById( ConduitApp.getId( "webview_ext_browser" ) );
        webView.getSettings().setJavaScriptEnabled( true );
        // A plain WebViewClient keeps clicked links loading inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient( new WebViewClient() );
        webView.loadUrl( getIntent().getStringExtra( "url" ) );
    }
}
