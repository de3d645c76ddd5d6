/*
 * Shows one page of the app in a WebView, with intent extras choosing whether to add the header
 * bar, an ad and the app background. onCreate finds the page by its index in the application's
 * AppData, loads either a remote address or the page's local index.html, and exposes native
 * objects to its JavaScript. onResume registers the page again with the header, audio UI and
 * AppManager each time it returns to the front. Back presses use web history first, then on tab
 * layouts reset the experience or close the app. A progress dialog for remote pages closes when
 * the WebView first draws content.
 */
package www.conduit.app.pgplugins.appcreator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import www.conduit.app.ConduitApp;
import www.conduit.app.ConduitMainAct;
import www.conduit.app.ImageDownloader;
import www.conduit.app.pgplugins.AppManager;
import www.conduit.app.pgplugins.appcreator.nav.AudioUIBinder;
import www.conduit.app.pgplugins.appcreator.nav.HeaderBuilder;
import www.conduit.app.pgplugins.exbrowse.ExternalBrowserListenerItf;

public class PageActivity extends Activity
{
    /**
     * Tag for messages the page's JavaScript writes to its console.
     */
    private static final String LOG_TAG = "Web Console";
    private static final String FILE_PREFIX = "file:///android_asset/www/pages/";
    /**
     * Shared by all instances; notified on every resume.
     */
    private static ExternalBrowserListenerItf s_exBrowserListener;

    private ViewGroup m_headerLayout;
    private String m_pageId;

    ProgressDialog m_activityIndicator;
    private WebView m_webView;
    private String m_pageUrl;

    private AppData m_appData;

	private AppManager m_appManager;
    
    /**
     * Set at the end of onCreate and cleared by the first onResume, so only later resumes
     * re-select the page in JavaScript.
     */
    private boolean mIsCreated = false;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        Intent intent = getIntent();

        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( ConduitApp.getLayout( "page" ) );

        // App application
        ConduitApp app = (ConduitApp)getApplication();

        // Init page data
        int index = intent.getIntExtra( "index", 0 );
        m_appData = app.getAppData();
        // The index defaults to the first page; an index past the pages array throws.
        AppData.PageData pageData = m_appData.getPages()[index];

        m_pageId = pageData.getId();
        String pageUrl = pageData.getUrl();
        boolean isWebPage = pageUrl.startsWith( "http://" ) || pageUrl.startsWith( "https://" );

        // Each of the three extras defaults to true, so a plain launch gets a header, an ad and a
        // background.
        if( intent.getBooleanExtra( "addHeader", true ) )
        {
            // The header bar
            m_headerLayout =
                (ViewGroup)this.findViewById( ConduitApp.getId( "page_header_layout" ) );
            HeaderBuilder.build( this, m_headerLayout );
        }

        if( intent.getBooleanExtra( "putAd", true ) )
            app.putAd( this, (FrameLayout)findViewById( ConduitApp.getId( "ad_container" ) ) );

        View rootLayout = findViewById( ConduitApp.getId( "root_layout" ) );
        if( intent.getBooleanExtra( "putBackground", true ) )
        {
            // Background image
            ImageView backgroundImgView =
                (ImageView)findViewById( ConduitApp.getId( "page_background_img" ) );
            ImageDownloader.getInstance()
                .download( m_appData.getBgImgUrl(), backgroundImgView,
                    ImageDownloader.NO_PLACEMENT );

            // App color background
            View colorLayout = findViewById( ConduitApp.getId( "color_layout" ) );
            // The app background may be a gradient, so it is applied as a drawable rather than an
            // int color.
            colorLayout.setBackgroundDrawable( m_appData.getColors().getAppBGColor().getDrawable() );
            
            
            // Set root layout background
            rootLayout.setBackgroundColor( Color.WHITE );
        }
        else
        {
            // Set root layout background
            rootLayout.setBackgroundColor( Color.TRANSPARENT );
        }

        // Create web view
        m_webView = ( WebView )findViewById( ConduitApp.getId( "webView" ) );
        m_webView.getSettings().setJavaScriptEnabled( true );        
        
        m_webView.setWebViewClient( new PageWebViewClient() );
        m_webView.setWebChromeClient( new PageWebChromeClient() );
        // Transparent so the WebView paints no backdrop of its own over the background set up
        // above.
        m_webView.setBackgroundColor( Color.TRANSPARENT );
        m_webView.setScrollBarStyle( WebView.SCROLLBARS_INSIDE_OVERLAY );

        // Registers this page's view and activity for message routing under its id.
        m_webView.addJavascriptInterface( new NativeComJSInterface( m_pageId, m_webView, this ),
            "ComNative" );
        // Only the app's own pages, not pages from the network, get the activity
        if( !isWebPage )
            m_webView.addJavascriptInterface( this, "ConduitMenuManager" );
        
        m_webView.setPictureListener( new PagePictureListener() );
        
        // Load web content
        if( isWebPage )
        {
            m_pageUrl = pageUrl;
            // Cancelable indeterminate dialog, dismissed by PagePictureListener on the first new
            // picture.
            m_activityIndicator =
                ProgressDialog.show( this, "", m_appData.getActivityText(), true, true );
        }
        else
        {
            // A folder named news loads news/index.html under FILE_PREFIX.
            m_pageUrl = FILE_PREFIX + pageUrl + "/index.html";
        }
        
        m_appManager = AppManager.getInstance();
		m_webView.loadUrl( m_pageUrl );
        
        mIsCreated = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Called on every resume, not only after a link, with a null link argument.
        if( s_exBrowserListener != null )
            s_exBrowserListener.onLinkClosed( null, true );

        // With a header, the application gets this page's header layout; without one the infobar
        // buttons are cleared instead.
        if( getIntent().getBooleanExtra( "addHeader", true ) )
            ((ConduitApp)getApplication()).setHeaderLayout( m_headerLayout );
        else
            ((ConduitApp)getApplication()).removeAllInfoBarButtons();

        AppManager.setCurrentPage(this);
        
        // Audio UI is bound only when onCreate built a header.
        if( m_headerLayout != null )
            AudioUIBinder.getInstance().attachUI( this );
        
        // Re-select the page when returning to an already created activity
        if( !mIsCreated )
            m_webView.loadUrl( "javascript:templateModel.selectPage();" );
        
        mIsCreated = false;
    }

    @Override
    public void onBackPressed()
    {
        // Web history is used up before any activity-level back handling.
        if( m_webView.canGoBack() )
        {
            m_webView.goBack();
        }
        else if( m_appData.getPageCheckRevu() )
        {
        	// Experience mode resets the experience and goes back; otherwise this page finishes
        	// and the app is closed.
        	if( m_appData.isRevu() )
        	{
        		m_appManager.resetExperience();
        		super.onBackPressed();
        	}
        	else
        	{
        		finish();
        		ConduitMainAct.closeApp();
        	}
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    private class PageWebChromeClient extends WebChromeClient
    {
        public void onConsoleMessage( String message, int lineNumber, String sourceID )
        {
            Log.d( LOG_TAG, sourceID + ": Line " + Integer.toString( lineNumber ) + " : " + message );
        }
    }

    private class PageWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url )
        {
            boolean res = false;
            // Returning true stops the WebView from loading the link; other schemes return false
            // and load in place. A missing handler app is ignored, but the link still counts as
            // handled.
            if( url.startsWith( "mailto:" ) )
            {
                try
                {
                    Intent i = new Intent( Intent.ACTION_VIEW );
                    i.setData( Uri.parse( url ) );
                    startActivity( i );
                }
                catch( ActivityNotFoundException e )
                {
                    // No application can handle this request.
                }
                res = true;
            }
            else if( url.startsWith( "tel:" ) )
            {
                try
                {
                    // ACTION_DIAL opens the dialer with the number filled in, without placing the
                    // call.
                    Intent i = new Intent( Intent.ACTION_DIAL );
                    i.setData( Uri.parse( url ) );
                    startActivity( i );
                }
                catch( ActivityNotFoundException e )
                {
                    // No application can handle this request.
                    System.out.println( "Error dialing " + url + ": " + e.toString() );
                }
                res = true;
            }

            return res;
        }

        @Override
        public void onReceivedError( WebView view, int errorCode, String description,
            String failingUrl )
        {
            Log.e( LOG_TAG, "PageWebViewClient.onReceivedError: Error code=" + errorCode
                + " Description=" + description + " URL=" + failingUrl );

        }
    }

    public static void setExternalBrowserListener( ExternalBrowserListenerItf listener )
    {
        s_exBrowserListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // Results are also passed on to ConduitMainAct's static handler.
        ConduitMainAct.onActivityResultStat( requestCode, resultCode, data );
    }
    
    private class PagePictureListener implements WebView.PictureListener
    {
        public void onNewPicture( WebView view, Picture picture )
        {
            // Remove indicator
            if( m_activityIndicator != null )
            {
                // Nulling the field makes later pictures skip this; local pages never create a
                // dialog.
                m_activityIndicator.dismiss();
                m_activityIndicator = null;
            }
        }
    }
}
