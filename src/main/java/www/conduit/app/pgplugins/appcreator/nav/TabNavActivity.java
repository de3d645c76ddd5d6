/*
 * Makes one tab per page, each hosting a PageActivity started with that page's index, and recolors
 * the tab indicators on every tab change. The app's nav type chooses top or bottom tabs: with top
 * tabs a single header is built here and the pages are told to add none, and with bottom tabs each
 * page is told to add its own. m_indicators is filled in tab order, so its positions match the
 * TabHost's tab indices.
 */
package www.conduit.app.pgplugins.appcreator.nav;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import www.conduit.app.ConduitApp;
import www.conduit.app.ImageDownloader;
import www.conduit.app.pgplugins.appcreator.AppData;
import www.conduit.app.pgplugins.appcreator.PageActivity;

public class TabNavActivity extends TabActivity implements TabHost.OnTabChangeListener
{
    /**
     * Read once in onCreate and reused by every onTabChanged call.
     */
    private AppData.AppColors m_colors;
    private final List<View> m_indicators = new ArrayList<View>();

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        ConduitApp app = (ConduitApp)getApplication();
        AppData appData = app.getAppData();
        m_colors = appData.getColors();
        boolean top = appData.getNavType() == AppData.NAV_TOP_TAB;

        setContentView( ConduitApp.getLayout( top ? "top_tabs_layout" : "tabs_layout" ) );
        TabHost tabHost = getTabHost();
        tabHost.setBackgroundDrawable( m_colors.getAppBGColor().getDrawable() );
        ImageDownloader.getInstance().download( appData.getBgImgUrl(),
            (ImageView)findViewById( ConduitApp.getId( top ? "top_tabs_background_img" : "tabs_background_img" ) ),
            ImageDownloader.NO_PLACEMENT );

        if( top )
        {
            // One header above the tabs serves all pages
            ViewGroup headerLayout = (ViewGroup)findViewById( ConduitApp.getId( "tob_bar_header_layout" ) );
            HeaderBuilder.build( this, headerLayout );
            app.setHeaderLayout( headerLayout );
        }

        AppData.PageData[] pages = appData.getPages();
        for( int i = 0; i < pages.length; i++ )
        {
            // Inflated against the tab widget for its layout params but not attached; the tab spec
            // takes it as the indicator.
            View indicator = getLayoutInflater().inflate( ConduitApp.getLayout( "tab_view" ), tabHost.getTabWidget(), false );
            m_indicators.add( indicator );
            ((TextView)indicator.findViewById( ConduitApp.getId( "tabsText" ) )).setText( pages[i].getLabel() );
            ImageDownloader.getInstance().download( pages[i].getIconUrl(),
                (ImageView)indicator.findViewById( ConduitApp.getId( "tabsIcon" ) ), ImageDownloader.NO_PLACEMENT );

            Intent intent = new Intent( this, PageActivity.class );
            intent.putExtra( "index", i );
            // Pages add their own header only when the tabs sit at the bottom.
            intent.putExtra( "addHeader", !top );
            // The background color and image are already set on the tab host screen, so pages are
            // told not to add one.
            intent.putExtra( "putBackground", false );
            // Each tab's tag is the page id.
            tabHost.addTab( tabHost.newTabSpec( pages[i].getId() ).setIndicator( indicator ).setContent( intent ) );
        }

        tabHost.setOnTabChangedListener( this );
        // Called once by hand so the first tab is colored as selected before any change happens;
        // the null tab id is never read.
        onTabChanged( null );
        app.setNavBar( tabHost.getTabWidget() );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // With top tabs the player sits in the one header above them
        if( findViewById( ConduitApp.getId( "tob_bar_header_layout" ) ) != null )
            AudioUIBinder.getInstance().attachUI( this );
    }

    // Colors each tab by whether it is the selected one
    public void onTabChanged( String tabId )
    {
        for( int i = 0; i < m_indicators.size(); i++ )
        {
            // Selection is read from the host's current tab index, not from tabId, which is why
            // the initial null call works.
            boolean selected = i == getTabHost().getCurrentTab();
            View tab = m_indicators.get( i );
            tab.setBackgroundDrawable( ( selected ? m_colors.getTabBGSelectedColor() : m_colors.getTabBGColor() ).getDrawable() );
            ((TextView)tab.findViewById( ConduitApp.getId( "tabsText" ) )).setTextColor(
                ( selected ? m_colors.getTabTextSelectedColor() : m_colors.getTabTextColor() ).getColor() );
        }
    }
}
