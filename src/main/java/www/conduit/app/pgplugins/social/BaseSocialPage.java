package www.conduit.app.pgplugins.social;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

// A page of its own whose WebView the social pages load
public class BaseSocialPage extends Activity
{
    protected WebView m_webView;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The WebView is the whole content; subclasses load their page into m_webView after
        // super.onCreate.
        m_webView = new WebView( this );
        m_webView.getSettings().setJavaScriptEnabled( true );
        setContentView( m_webView );
    }
}
