/*
 * Parses the app-level JSON description into read-only values: mode, header, navigation layout,
 * background image URL, named colors and the page list. Everything is read once in the constructor
 * with the throwing get methods, so one missing required key aborts the whole object, and the
 * exception is logged and rethrown. PageData holds one page's id, address, icon, label and
 * optional item, and AppColors wraps each named color entry in an AppColor. Activities read the
 * stored object through the getters.
 */
package www.conduit.app.pgplugins.appcreator;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppData
{
    private static final String KEY_APP_MODE = "app_mode";
    /**
     * The app_mode value that isRevu treats as experience mode.
     */
    private static final int EXPERIENCE_MODE = 1;
    
    private static final String KEY_HEADER = "header";
    private static final String KEY_HEADER_CONTENT = "content";
    private static final String KEY_HEADER_IMAGE = "imageUrl";
    private static final String KEY_HEADER_TEXT = "text";
    private static final String KEY_HEADER_TYPE = "type";
    
    private static final String KEY_LAYOUT_TYPE = "layoutType";
    
    private static final String KEY_ACTIVITY_TEXT = "activityText";
    private static final String KEY_BACKGROUND_IMAGE_URL = "background_image_url";
    
    private static final String KEY_COLORS = "colors";
    
    private static final String KEY_PAGES = "pages";
    
    // Header type
    public static final int HEADER_TYPE_TEXT = 0;
    public static final int HEADER_TYPE_IMAGE = 1;
    public static final int HEADER_TYPE_TEXT_IMAGE = 2;
    
    // Navigation Types
    public static final int NAV_TAB = 0;
    /**
     * Values of the layoutType key; AppCreator and getPageCheckRevu treat NAV_TAB and NAV_TOP_TAB
     * alike.
     */
    public static final int NAV_TOP_TAB = 1;
    public static final int NAV_LIST = 2;
    public static final int NAV_GRID = 3;

    
    private String m_activityText;
    private String m_bgImgUrl;

    private AppColors m_appColors;
    
    private String m_headerLabel;
    private String m_headerIconUrl;
    /**
     * Decides which of the label and icon URL are set; the other stays null.
     */
    private int m_headerType;

    private int m_navigationType;
    private int m_appMode;
    private PageData[] m_pages;
    
    public AppData( JSONObject appDataObj ) throws JSONException
    {
        try
        {
            // getInt also accepts a numeric string; a missing or non-numeric value throws.
            m_appMode = appDataObj.getInt( KEY_APP_MODE );
            
            m_activityText = appDataObj.getString( KEY_ACTIVITY_TEXT );
            
            // Header values
            JSONObject header = appDataObj.getJSONObject( KEY_HEADER );
            m_headerType = header.getInt( KEY_HEADER_TYPE );

            // Text and image headers read the shared content key, while the combined type reads
            // text and imageUrl separately; an unknown type sets neither field.
            switch( m_headerType )
            {
                case HEADER_TYPE_TEXT:
                    m_headerLabel = header.getString( KEY_HEADER_CONTENT );
                    break;
                    
                case HEADER_TYPE_IMAGE:
                    m_headerIconUrl = header.getString( KEY_HEADER_CONTENT );
                    break;
                    
                case HEADER_TYPE_TEXT_IMAGE:
                    m_headerLabel = header.getString( KEY_HEADER_TEXT );
                    m_headerIconUrl = header.getString( KEY_HEADER_IMAGE );
            }

            m_navigationType = appDataObj.getInt( KEY_LAYOUT_TYPE );
            
            // Required: a missing key throws like every other top-level key here.
            m_bgImgUrl = appDataObj.getString( KEY_BACKGROUND_IMAGE_URL );
            
            // Colors
            JSONObject colors = appDataObj.getJSONObject( KEY_COLORS );
            m_appColors = new AppColors( colors );
            
            // Pages
            JSONArray pages = appDataObj.getJSONArray( KEY_PAGES );
            
            int length = pages.length();

            // Pages keep the JSON array's order, and PageActivity picks one by this index; an
            // empty array yields a zero-length array.
            m_pages = new PageData[length];
            for( int i=0; i<length; i++ )
            {
                JSONObject item = pages.getJSONObject( i );
                m_pages[i] = new PageData( item );
            }
        }

        catch( Exception e )
        {
            Log.w( "AppData", e.toString() );
            // Rethrowing after logging keeps the caller's failure path while recording the cause;
            // the partly filled object is never returned.
            throw e;
        }
    }
    
    public AppColors getColors()
    {
        return m_appColors;
    }

    
    public int getAppMode()
    {
        return m_appMode;
    }
    
    /**
     * In experience mode on a tab layout, PageActivity's back handling resets the experience
     * instead of closing the app.
     */
    public boolean isRevu()
    {
        return ( getAppMode() == EXPERIENCE_MODE );
    }
    
    public PageData[] getPages() {
        return m_pages;
    }

    public String getBgImgUrl() {
        return m_bgImgUrl;
    }
    
    /**
     * True for both tab layouts; PageActivity uses it to decide whether a back press with no web
     * history resets the experience or closes the app.
     */
    public boolean getPageCheckRevu() {
        return getNavType() == NAV_TAB || getNavType() == NAV_TOP_TAB;
    }

    public int getHeaderType()
    {
        return m_headerType;
    }
    
    /**
     * Null for an image-only header or an unknown header type.
     */
    public CharSequence getHeaderLabel() {
        return m_headerLabel;
    }

    public String getHeaderIconUrl() {
        // Null for a text-only header or an unknown header type.
        return m_headerIconUrl;
    }

    public int getNavType() {
        return m_navigationType;
    }

    public String getActivityText()
    {
        return m_activityText;
    }

    /**
     * One entry of the pages array; only pageId is required, and missing optional keys become
     * empty strings, or null for item.
     */
    public static class PageData 
    {
        private static final String KEY_PAGE_ICON = "icon";
        private static final String KEY_PAGE_LABEL = "label";
        private String m_url;
        private String m_id;
        private String m_iconUrl;
        private String m_label;
        
        private static final String KEY_PAGE_ID = "pageId";
        /**
         * Holds either a local folder name under the app's pages assets or a full http or https
         * address; PageActivity tells them apart by prefix.
         */
        private static final String KEY_PAGE_FOLDER_OR_URL = "pageFolder";
        private static final String KEY_PAGE_ITEM = "item";
        
        private JSONObject mItem;
        
        public PageData( JSONObject pageDataObj) throws JSONException
        {
            // optString returns an empty string for a missing key, so PageActivity's prefix checks
            // see an empty path rather than null.
            m_url = pageDataObj.optString( KEY_PAGE_FOLDER_OR_URL );
            // This id keys the page in NativeComJSInterface's message routing.
            m_id = pageDataObj.getString( KEY_PAGE_ID );
            m_iconUrl = pageDataObj.optString (KEY_PAGE_ICON );
            m_label = pageDataObj.optString (KEY_PAGE_LABEL );
            
            mItem = pageDataObj.optJSONObject( KEY_PAGE_ITEM );
        }
        
        public String getUrl()
        {
            return m_url;
        }
        
        public String getId()
        {
            return m_id;
        }
        
        public JSONObject getItem()
        {
           return mItem;
        }
        
        public String getIconUrl()
        {
            return m_iconUrl;
        }
        
        public String getLabel()
        {
            return m_label;
        }
    }
    
    /**
     * Each field wraps one named entry of the colors object; all thirteen keys are required, so a
     * missing one throws and the AppData constructor fails with it.
     */
    public static class AppColors
    {
        // Infobar
        private AppColor mHeaderBackground;
        private AppColor mHeaderText;
        
        // Nav
        private AppColor mTabBackground;
        private AppColor mTabBackgroundSelected;
        private AppColor mTabTitle;
        private AppColor mTabTitleSelected;
        
        // Item B
        private AppColor mAdBackground;
        private AppColor mAdText;
        
        // Audio Player
        private AppColor mAudioPlayerBackgroundExpanded;
        private AppColor mAudioPlayerBackgroundCollapsed;
        private AppColor mAudioPlayerText;
        private AppColor mAudioPlayerTitle;
        
        //background
        private AppColor mAppBackground;
        
        public AppColors( JSONObject colors ) throws JSONException
        {
            try
            {
                // Infobar
                mHeaderBackground = new AppColor( colors.getJSONObject( "infobar_background" ) );
                mHeaderText = new AppColor( colors.getJSONObject( "infobar_title" ) );
                
                //Nav
                mTabBackground = new AppColor( colors.getJSONObject( "navbar_item_background" ) );
                mTabBackgroundSelected =  new AppColor( colors.getJSONObject( "navbar_item_background_selected" ) );
                mTabTitle = new AppColor( colors.getJSONObject( "navbar_item_title" ) );
                mTabTitleSelected = new AppColor( colors.getJSONObject( "navbar_item_title_selected" ) );
                
                // Item B
                mAdBackground = new AppColor( colors.getJSONObject( "item_b_background" ) );
                mAdText = new AppColor( colors.getJSONObject( "item_b_title" ) );
                
                //Audio
                mAudioPlayerBackgroundExpanded = new AppColor( 
                    colors.getJSONObject( "audio_player_background" ) );
                mAudioPlayerBackgroundCollapsed = new AppColor( 
                    colors.getJSONObject( "audio_player_background_minimize" ) );
                mAudioPlayerText = new AppColor( 
                    colors.getJSONObject( "audio_player_text" ) );
                mAudioPlayerTitle = new AppColor( 
                    colors.getJSONObject( "audio_player_title" ) );
                
                //BKG
                mAppBackground = new AppColor( colors.getJSONObject( "app_background" ) );
            }
            catch( JSONException e )
            {
                Log.w( "AppData", e.toString() );
                throw e;
            }
        }
        
        public AppColor.BaseColor getAppBGColor()
        {
        	// Each getter returns the parsed BaseColor, which is null when that entry's meta
        	// object was empty or failed to parse.
        	return mAppBackground.getColor();
        }
        
        public AppColor.BaseColor getHeaderBGColor()
        {
            return mHeaderBackground.getColor();
        }
        
        public AppColor.BaseColor getHeaderTextColor()
        {
        	return mHeaderText.getColor();
        }
        
        public AppColor.BaseColor getAudioPlayerBGExpandedColor()
        {
            return mAudioPlayerBackgroundExpanded.getColor();
        }
        
        public AppColor.BaseColor getAudioPlayerBGCollapsedColor()
        {
            return mAudioPlayerBackgroundCollapsed.getColor();
        }
        
        public AppColor.BaseColor getAudioPlayerTextColor()
        {
            return mAudioPlayerText.getColor();
        }
        
        public AppColor.BaseColor getAudioPlayerTitleColor()
        {
            return mAudioPlayerTitle.getColor();
        }
        
        public AppColor.BaseColor getAdBGColor()
        {
        	return mAdBackground.getColor();
        }
        
        public AppColor.BaseColor getAdTextColor()
        {
        	return mAdText.getColor();
        }
        public AppColor.BaseColor getTabBGColor()
        {
        	return mTabBackground.getColor();
        }
        
        public AppColor.BaseColor getTabBGSelectedColor()
        {
        	return mTabBackgroundSelected.getColor();
        }
        
        public AppColor.BaseColor getTabTextColor()
        {
        	return mTabTitle.getColor();
        }
        
        public AppColor.BaseColor getTabTextSelectedColor()
        {
        	return mTabTitleSelected.getColor();
        }
    }
}
