/*
 * Carries out app-shell actions sent from JavaScript: building the app with AppCreator, adding and
 * removing image buttons in the header (the info bar), showing, hiding and toggling the header and
 * the navigation bar, and starting or finishing a RevuActivity. Most actions post a Runnable to
 * the UI thread and return a kept NO_RESULT, and the Runnable later reports success or error under
 * the same callbackId. The two visibility queries answer at once. Static fields keep the last
 * constructed instance, the current page activity and a SharedPreferences object created on first
 * use.
 */
package www.conduit.app.pgplugins;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import java.io.InputStream;
import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.conduit.app.ConduitApp;
import www.conduit.app.ImageDownloader;
import www.conduit.app.pgplugins.appcreator.AppCreator;
import www.conduit.app.pgplugins.appcreator.RevuActivity;

public class AppManager extends Plugin {
	/**
	 * Each construction replaces the instance that getInstance returns.
	 */
	private static AppManager s_instance = null;
	/**
	 * Static, so every instance shares it; it is created by whichever instance first calls
	 * getSharedPreferences, using that instance's ctx.
	 */
	private static SharedPreferences mPreferences;
	

	public AppManager() {
		s_instance = this;
	}
	
	public static AppManager getInstance() {
		return s_instance;
	}

	/**
	 * Action names are matched with equals, so JavaScript must send these strings exactly as
	 * written, including case and spelling.
	 */
	private static final String SHOW_EXPERIENCE = "showExperience";
	private static final String HIDE_EXPERIENCE = "hideExperience";
	private static final String CREATE_APP = "createApp";

	private static final String REMOVE_INFO_BAR_BUTTON = "removeInfoBarButton";
	private static final String ADD_INFO_BAR_BUTTON = "addInfoBarButton";
	private static final String REMOVE_ALL_INFO_BAR_BUTTONS = "removeAllInfoBarButtons";
	private static final String HIDE_INFO_BAR = "hideInfoBar";
	private static final String SHOW_INFO_BAR = "showInfoBar";
	private static final String TOGGLE_INFO_BAR = "toggleInfoBar";
	private static final String IS_INFO_BAR_VISIBLE = "isInfoBarVisable";

	private static final String HIDE_NAV_BAR = "hideNavigationBar";
	private static final String SHOW_NAV_BAR = "showNavigationBar";
	private static final String TOGGLE_NAV_BAR = "toggleNavigationBar";
	private static final String IS_NAV_BAR_VISIBLE = "isNavigationBarVisable";

	/**
	 * LinearLayout.LayoutParams takes raw pixels, so buttons are 50 by 50 pixels at any screen
	 * density.
	 */
	private static final int INFOBAR_BTN_WIDTH = 50;
	private static final int INFOBAR_BTN_HEIGHT = 50;

	/**
	 * Mode 0 is Context.MODE_PRIVATE.
	 */
	private static final String PREFS_NAME = "ConduitPreferences";

	/**
	 * NO_RESULT with keepCallback true tells PhoneGap not to answer now and to keep the callback
	 * registered, so a later success or error with the same callbackId still reaches JavaScript.
	 */
	private PluginResult defaultResult() {
		PluginResult res = new PluginResult(Status.NO_RESULT);
		res.setKeepCallback(true);

		return res;
	}
	
	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		// The JSONArray getters throw on a missing or mistyped argument; those exceptions and any
		// unknown action end in the ERROR result below.
		try {
			if (action.equals(CREATE_APP)) {
				createApp(data.getJSONObject(0), callbackId);
				return defaultResult();
			} else if (action.equals(ADD_INFO_BAR_BUTTON)) {
				// Arguments are the button id, the icon URL or asset path, and whether to add it
				// on the right.
				addInfoBarButton(data.getInt(0), data.getString(1),data.getBoolean(2), callbackId);
				return defaultResult();
			} else if (action.equals(REMOVE_INFO_BAR_BUTTON)) {
				removeInfoBarButton(data.getInt(0), callbackId);
				return defaultResult();
			} else if (action.equals(REMOVE_ALL_INFO_BAR_BUTTONS)){
				removeAllInfoBarButtons(callbackId);
				return defaultResult();
			} else if (action.equals(HIDE_INFO_BAR)) {
				hideInfoBar(callbackId);
				return defaultResult();
			} else if (action.equals(SHOW_INFO_BAR)) {
				 showInfoBar(callbackId);
				 return defaultResult();
			} else if (action.equals(TOGGLE_INFO_BAR)) {
				 toggleInfoBar(callbackId);
				 return defaultResult();
			} else if (action.equals(IS_INFO_BAR_VISIBLE)){
				// Both visibility queries read view state on the calling thread and return the
				// boolean at once, with no callback.
				return isInfoBarVisible();
			} else if (action.equals(HIDE_NAV_BAR)) {
				hideNavigationBar(callbackId);
				return defaultResult();
			} else if (action.equals(SHOW_NAV_BAR)) {
				 showNavigationBar(callbackId);
				 return defaultResult();
			} else if (action.equals(TOGGLE_NAV_BAR)) {
				 toggleNavigationBar(callbackId);
				 return defaultResult();
			} else if (action.equals(IS_NAV_BAR_VISIBLE)){
				return isNavigationBarVisible();
			} else if (action.equals(SHOW_EXPERIENCE)){
				startRevuActivity(callbackId);
				return defaultResult();
			} else if (action.equals(HIDE_EXPERIENCE)){
				dismissRevuActivity();
				return defaultResult();
			}			
						
		} catch (Exception e) {
			// fall through to the error result
		}

		return new PluginResult(Status.ERROR);
	}
	
	// Revu activity
	private Activity m_revuActivity;
	
	public void setRevuActivity(Activity act){
		m_revuActivity = act;
	}
	
	private void dismissRevuActivity(){
		m_revuActivity.finish();
	}
	
	private void startRevuActivity(String callbackId){
		// store a callback id for revu activity
		Intent intent = new Intent(ctx, RevuActivity.class);
		intent.putExtra("callbackId", callbackId);
		// The callbackId goes to the started activity as the "callbackId" extra.
		ctx.startActivity(intent);
	}

	// infobar api
	private void showInfoBar(final String callbackId) {
		// Captured because inside the Runnable "this" refers to the Runnable, not the plugin.
		final AppManager manager = this;
		Runnable task = new Runnable() {
			@Override
			public void run() {
				//show the bar
				((ConduitApp)(ctx.getApplication())).getHeaderLayout().setVisibility(ViewGroup.VISIBLE);

				//notify the app mgmt that we are done
				manager.success(new PluginResult(Status.OK),callbackId);
			}
		};

		ctx.runOnUiThread(task);        
	}

	private void hideInfoBar(final String callbackId){
		final AppManager manager = this;
		Runnable task = new Runnable() {
			@Override
			public void run() {
				//hide the bar
				((ConduitApp)(ctx.getApplication())).getHeaderLayout().setVisibility(ViewGroup.GONE);

				//notify the app mgmt that we are done
				manager.success(new PluginResult(Status.OK),callbackId);
			}
		};

		ctx.runOnUiThread(task);        
	}

	private void toggleInfoBar(final String callbackId){
		final AppManager manager = this;
		Runnable task = new Runnable() {
			@Override
			public void run() {
				//toggle the bar
				ViewGroup v = ((ConduitApp)(ctx.getApplication())).getHeaderLayout();
				// Only VISIBLE becomes GONE; GONE or INVISIBLE becomes VISIBLE.
				v.setVisibility(v.getVisibility() == ViewGroup.VISIBLE ? ViewGroup.GONE : ViewGroup.VISIBLE);

				//notify the app mgmt that we are done
				manager.success(new PluginResult(Status.OK),callbackId);
			}
		};

		ctx.runOnUiThread(task);   
	}

	private PluginResult isInfoBarVisible(){
		return new PluginResult(Status.OK,((ConduitApp)(ctx.getApplication())).getHeaderLayout().getVisibility() == ViewGroup.VISIBLE);   
	}

	// nav-bar api
	private void showNavigationBar(final String callbackId) {
		final AppManager manager = this;
		Runnable task = new Runnable() {
			@Override
			public void run() {
				View navBar = ((ConduitApp)(ctx.getApplication())).getNavBar();

				//show the bar
				if(navBar != null) {
					navBar.setVisibility(View.VISIBLE);
				}

				//notify the app mgmt that we are done
				manager.success(new PluginResult(Status.OK),callbackId);
			}
		};

		ctx.runOnUiThread(task);        
	}

	private void hideNavigationBar(final String callbackId){
		final AppManager manager = this;
		Runnable task = new Runnable() {
			@Override
			public void run() {
				View navBar = ((ConduitApp)(ctx.getApplication())).getNavBar();

				//hide the bar
				if(navBar != null) {
					navBar.setVisibility(View.GONE);
				}

				//notify the app mgmt that we are done
				manager.success(new PluginResult(Status.OK),callbackId);
			}
		};

		ctx.runOnUiThread(task);        
	}

	private void toggleNavigationBar(final String callbackId){
		final AppManager manager = this;
		Runnable task = new Runnable() {
			@Override
			public void run() {
				View navBar = ((ConduitApp)(ctx.getApplication())).getNavBar();

				//toggle the bar
				if(navBar != null) {
					navBar.setVisibility(navBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}

				//notify the app mgmt that we are done
				manager.success(new PluginResult(Status.OK),callbackId);
			}
		};

		ctx.runOnUiThread(task);   
	}

	private PluginResult isNavigationBarVisible(){

		View navBar = ((ConduitApp)(ctx.getApplication())).getNavBar();

		// A missing navigation bar is reported as not visible.
		boolean isVisible = navBar != null && navBar.getVisibility() == View.VISIBLE;

		return new PluginResult(Status.OK,isVisible);   

	}

	private void removeInfoBarButton(final int id, final String callbackId) {
		//store this ref for accessability from inner class
		final AppManager manager = this;

		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					//it is possible that the id is invalid
					View toRemove = ((ConduitApp)(ctx.getApplication())).getHeaderLayout().findViewById(id);
					((ViewGroup)toRemove.getParent()).removeView(toRemove);
				}catch(Exception ex) {
					//nothing to do about it
				}

				//always okay
				manager.success(new PluginResult(Status.OK),callbackId);
			}
		};

		//run on main ui thread
		ctx.runOnUiThread(task);
	}

	public void removeAllInfoBarButtons(final String callbackId) {
		//store this ref for accessability from inner class
		final AppManager manager = this;

		Runnable task = new Runnable() {


			@Override
			public void run() {
				ViewGroup v = ((ConduitApp)(ctx.getApplication())).getHeaderLayout();
				
				// With no header layout nothing is removed and no callback is sent, even when a
				// callbackId was given.
				if(v!=null){
					LinearLayout rightLayout = (LinearLayout) v.findViewById(ConduitApp.getId("header_right_layout"));
					rightLayout.removeAllViews();
					
					LinearLayout leftLayout = (LinearLayout) v.findViewById(ConduitApp.getId("header_left_layout"));
					leftLayout.removeAllViews();
					
					//without a callback id nobody is notified
					if(callbackId!=null){
						//always okay
						manager.success(new PluginResult(Status.OK),callbackId);
					}
				}
			}
		};

		ctx.runOnUiThread(task);
	}

	private void addInfoBarButton(final int id, final String iconUrl,boolean addRight, final String callbackId) throws Exception{
		//store this ref for accessability from inner class
		final AppManager manager = this;

		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					ImageView buttonImageView = new ImageView(ctx);
					if(iconUrl.startsWith("http://")){
						ImageDownloader.getInstance().download(iconUrl, buttonImageView, ImageDownloader.NO_PLACEMENT);
					} else {
						String path = "www/" + iconUrl;
						URI uri = new URI(path);
						path = uri.normalize().getPath();
						// A missing asset throws IOException and the caller gets an error
						// callback; decodeStream returns null for data it cannot decode, which
						// leaves the button with no image.
						InputStream in = ctx.getAssets().open(path);
						Bitmap bmp = BitmapFactory.decodeStream(in);
						in.close();
						buttonImageView.setImageBitmap(bmp);
					}

					// The id lets removeInfoBarButton find this view later; if two buttons share
					// an id, findViewById returns only one of them.
					buttonImageView.setId(id);
					buttonImageView.setLayoutParams(new LinearLayout.LayoutParams(INFOBAR_BTN_WIDTH,INFOBAR_BTN_HEIGHT));
					buttonImageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							//notify JS about the event
							ctx.sendJavascript("conduitApi.__BCAPI.app.infoBarBtnClicked(" + id + ")");
						}
					});

					ViewGroup v = ((ConduitApp)(ctx.getApplication())).getHeaderLayout();
					//pick the left or right button layout of the info bar
					LinearLayout buttonsLayout = (LinearLayout) v.findViewById(addRight ? ConduitApp.getId("header_right_layout") : ConduitApp.getId("header_left_layout"));
					buttonsLayout.addView(buttonImageView);

					//notify the app mgmt that we are done
					manager.success(new PluginResult(Status.OK,id),callbackId);	

				} catch (Exception e) {

					//notify the app mgmt that we've screwed up
					manager.error(new PluginResult(Status.ERROR),callbackId);

				}
			}
		};

		//run on main ui thread
		ctx.runOnUiThread(task);

	}

	// creates the app
	private void createApp(final JSONObject appDataObj, final String callbackId) throws JSONException {
		//register this manager with the application
		((ConduitApp)(ctx.getApplication())).setAppManager(this);
		//store this ref for accessability from inner class
		final AppManager manager = this;

		// The manager is registered with the application on the calling thread, before this task
		// is queued, so it is in place before the app is built.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					// AppCreator is used only for what its constructor does, and the object is not
					// kept; a JSONException from missing app data becomes an error callback.
					new AppCreator(ctx, appDataObj);

					manager.success(new PluginResult(Status.OK),callbackId);
				} catch (JSONException e) {
					//the app data lacks a value it needs
					manager.error(new PluginResult(Status.ERROR),callbackId);
				}
			}
		};

		ctx.runOnUiThread(task);
	}
	
	//remember what page is currently being shown to us:
	private static Activity s_currentPage = null;
	
	/**
	 * Static, so every instance reads the same current page.
	 */
	public static void setCurrentPage(Activity a) {
		s_currentPage = a;
	}
	
	public static Activity getCurrentPage() {
		return s_currentPage;
	}
	
	public SharedPreferences getSharedPreferences() {
		if(mPreferences == null) {
			// Built on the first call and reused on every call after that.
			mPreferences = ctx.getSharedPreferences(PREFS_NAME,0);
		}
		
		return mPreferences;
	}
	
	public void resetExperience() {
		// Runs "Experience.reset();" in the web view.
		sendJavascript("Experience.reset();");
	}
}
