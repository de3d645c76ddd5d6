/*
 * Shows a bundled share page in the inherited web view, registering itself with Social and giving
 * the page's script a "ComNative" object before loading it.
 */
package www.conduit.app.pgplugins.social;

import android.os.Bundle;

import www.conduit.app.pgplugins.Social;
import www.conduit.app.pgplugins.appcreator.NativeComJSInterface;

public class SharePageAct extends BaseSocialPage{

	private static final String SHARE_PAGE_ID = "sharePageId";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Social.setSharePageAct(this);
		
		// The interface is added before loadUrl so the page's script can reach "ComNative" once it
		// loads.
		m_webView.addJavascriptInterface(new NativeComJSInterface(
				SHARE_PAGE_ID, m_webView, this), "ComNative");
		
		//open the share page
		m_webView.loadUrl("file:///android_asset/www/pages/share/index.html");
		
	}
	
	/**
	 * super is not called, so Back does not finish the activity here; the page script's close call
	 * handles it instead.
	 */
	@Override
	public void onBackPressed() {
		//close the share page
		m_webView.loadUrl("javascript:sharPageView.close();");
	}
	
}
