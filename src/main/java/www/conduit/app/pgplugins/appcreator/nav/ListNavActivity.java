/*
 * Shows the app's pages as a clickable list and opens PageActivity for the page chosen. All layout
 * and view ids are derived from the prefix getKind returns, so a subclass changes the layout by
 * overriding that method alone. Each resume makes this screen current again for the header layout,
 * AppManager's current page and the audio player's views.
 */
package www.conduit.app.pgplugins.appcreator.nav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import www.conduit.app.ConduitApp;
import www.conduit.app.ImageDownloader;
import www.conduit.app.pgplugins.AppManager;
import www.conduit.app.pgplugins.appcreator.AppData;
import www.conduit.app.pgplugins.appcreator.PageActivity;

public class ListNavActivity extends Activity implements AdapterView.OnItemClickListener
{
    /**
     * Kept so each onResume can hand the same header to the app again.
     */
    private ViewGroup m_headerLayout;

    // Prefix of this navigation's layouts and ids
    protected String getKind()
    {
        // With "list", the lookups below resolve list_layout, list_header_layout,
        // list_background_img, list_view and list_item_view.
        return "list";
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        final String kind = getKind();
        ConduitApp app = (ConduitApp)getApplication();
        final AppData appData = app.getAppData();
        setContentView( ConduitApp.getLayout( kind + "_layout" ) );

        m_headerLayout = (ViewGroup)findViewById( ConduitApp.getId( kind + "_header_layout" ) );
        HeaderBuilder.build( this, m_headerLayout );
        app.putAd( this, (FrameLayout)findViewById( ConduitApp.getId( "ad_container" ) ) );

        ImageDownloader.getInstance().download( appData.getBgImgUrl(),
            (ImageView)findViewById( ConduitApp.getId( kind + "_background_img" ) ), ImageDownloader.NO_PLACEMENT );
        findViewById( ConduitApp.getId( "color_layout" ) ).setBackgroundDrawable(
            appData.getColors().getAppBGColor().getDrawable() );

        AbsListView items = (AbsListView)findViewById( ConduitApp.getId( kind + "_view" ) );
        // Resource id 0 is never inflated, since getView below builds each row itself.
        items.setAdapter( new ArrayAdapter<AppData.PageData>( this, 0, appData.getPages() )
        {
            @Override
            public View getView( int position, View view, ViewGroup parent )
            {
                // Recycled rows are reused; only new ones are inflated.
                if( view == null )
                    view = getLayoutInflater().inflate( ConduitApp.getLayout( kind + "_item_view" ), parent, false );
                AppData.PageData page = getItem( position );
                TextView text = (TextView)view.findViewById( ConduitApp.getId( "list_item_text" ) );
                text.setText( page.getLabel() );
                text.setTextColor( appData.getColors().getTabTextColor().getColor() );
                // Each bind starts a fresh icon download, and the row's image changes when it
                // finishes.
                ImageDownloader.getInstance().download( page.getIconUrl(),
                    (ImageView)view.findViewById( ConduitApp.getId( "list_item_img" ) ), ImageDownloader.NO_PLACEMENT );
                return view;
            }
        } );
        items.setOnItemClickListener( this );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ((ConduitApp)getApplication()).setHeaderLayout( m_headerLayout );
        AppManager.setCurrentPage( this );
        AudioUIBinder.getInstance().attachUI( this );
    }

    public void onItemClick( AdapterView<?> parent, View view, int position, long id )
    {
        Intent intent = new Intent( this, PageActivity.class );
        // The row position doubles as the page index, which holds because the adapter lists
        // getPages in its own order.
        intent.putExtra( "index", position );
        startActivity( intent );
    }
}
