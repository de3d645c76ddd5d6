/*
 * Registers itself with AppManager on create and clears that on destroy. It prefills the email and
 * code from AppManager's shared preferences, and on start it saves both trimmed values and answers
 * the callback id it was started with. Blank input leaves the screen waiting, with no answer sent.
 */
package www.conduit.app.pgplugins.appcreator;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONException;
import org.json.JSONObject;

import www.conduit.app.ConduitApp;
import www.conduit.app.pgplugins.AppManager;

// The experience's start screen: answers the showExperience call with the email and code typed
public class RevuActivity extends Activity
{
    private static final String KEY_EMAIL = "email";
    private static final String KEY_CODE = "code";

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( ConduitApp.getLayout( "revu" ) );

        final AppManager manager = AppManager.getInstance();
        manager.setRevuActivity( this );
        // The id of the plugin call that opened this screen; every answer below goes to it.
        final String callbackId = getIntent().getStringExtra( "callbackId" );
        final SharedPreferences prefs = manager.getSharedPreferences();

        final EditText emailEdit = (EditText)findViewById( ConduitApp.getId( "emailEdit" ) );
        final EditText codeEdit = (EditText)findViewById( ConduitApp.getId( "codeEdit" ) );
        emailEdit.setText( prefs.getString( KEY_EMAIL, "" ) );
        codeEdit.setText( prefs.getString( KEY_CODE, "" ) );

        findViewById( ConduitApp.getId( "startButton" ) ).setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                String email = emailEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                // Checked after trimming, so an email of only spaces counts as empty and the click
                // is ignored.
                if( email.length() == 0 || code.length() == 0 )
                    return;

                // The values are committed before answering, so the next launch prefills what was
                // just accepted.
                prefs.edit().putString( KEY_EMAIL, email ).putString( KEY_CODE, code ).commit();
                try
                {
                    JSONObject answer = new JSONObject().put( KEY_EMAIL, email ).put( KEY_CODE, code );
                    manager.success( new PluginResult( Status.OK, answer ), callbackId );
                }
                catch( JSONException e )
                {
                    // Reached only if building the JSON fails, which turns the call into an error
                    // instead of leaving it unanswered.
                    manager.error( new PluginResult( Status.ERROR ), callbackId );
                }
            }
        } );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AppManager.getInstance().setRevuActivity( null );
    }
}
