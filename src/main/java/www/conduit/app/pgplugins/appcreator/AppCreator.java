/*
 * Parses the app description, stores it on the application object for later screens, and starts
 * the navigation activity that matches its layout type.
 */
package www.conduit.app.pgplugins.appcreator;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import www.conduit.app.ConduitApp;
import www.conduit.app.pgplugins.appcreator.nav.GridNavActivity;
import www.conduit.app.pgplugins.appcreator.nav.ListNavActivity;
import www.conduit.app.pgplugins.appcreator.nav.TabNavActivity;

public class AppCreator
{
    public AppCreator( Activity activity, JSONObject appDataObj ) throws JSONException
    {
        // A JSONException from parsing propagates before anything is stored or started.
        AppData appData = new AppData( appDataObj );
        ((ConduitApp)activity.getApplication()).setAppData( appData );
        
        Class<?> cls = null;
        // Both tab layouts share TabNavActivity; an unrecognised navigation type leaves cls null,
        // so nothing is started though the data is still stored.
        switch( appData.getNavType() )
        {
            case AppData.NAV_TAB:
            case AppData.NAV_TOP_TAB:
                cls = TabNavActivity.class;
                break;
                
            case AppData.NAV_LIST:
                cls = ListNavActivity.class;
                break;
                
            case AppData.NAV_GRID:
                cls = GridNavActivity.class;
                break;
        }
        
        if( cls != null )
        {
            Intent intent = new Intent( activity, cls );
            activity.startActivity( intent );
        }      
    }
}
