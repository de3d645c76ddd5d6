/*
 * Inflates one header view per call into the given layout and colors it from AppData. The image is
 * fetched asynchronously through ImageDownloader, so it may appear after build returns.
 */
package www.conduit.app.pgplugins.appcreator.nav;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import www.conduit.app.ConduitApp;
import www.conduit.app.ImageDownloader;
import www.conduit.app.pgplugins.appcreator.AppData;

public class HeaderBuilder
{
    // Fills the layout with the header: text, image, or both by the app's header type
    public static void build( Activity activity, ViewGroup headerLayout )
    {
        AppData appData = ((ConduitApp)activity.getApplication()).getAppData();
        AppData.AppColors colors = appData.getColors();

        // Inflating against the parent without attaching gives the view that parent's layout
        // params; addView then attaches it.
        View header = activity.getLayoutInflater().inflate( ConduitApp.getLayout( "header" ), headerLayout, false );
        headerLayout.addView( header );
        header.setBackgroundDrawable( colors.getHeaderBGColor().getDrawable() );

        // The two checks overlap: an image type skips only the text, a text type skips only the
        // image, and any other type gets both.
        if( appData.getHeaderType() != AppData.HEADER_TYPE_IMAGE )
        {
            TextView text = (TextView)header.findViewById( ConduitApp.getId( "header_text" ) );
            text.setText( appData.getHeaderLabel() );
            text.setTextColor( colors.getHeaderTextColor().getColor() );
        }
        if( appData.getHeaderType() != AppData.HEADER_TYPE_TEXT )
        {
            ImageView image = (ImageView)header.findViewById( ConduitApp.getId( "header_img" ) );
            image.setVisibility( View.VISIBLE );
            ImageDownloader.getInstance().download( appData.getHeaderIconUrl(), image, ImageDownloader.NO_PLACEMENT );
        }
    }
}
