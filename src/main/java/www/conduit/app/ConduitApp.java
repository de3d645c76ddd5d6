/*
 * An Application subclass that keeps a static reference to itself so static helpers can reach the
 * app context, and that holds shared UI and app state set by other components. The static
 * getDrawableResource, getId and getLayout look up resource ids by name through reflection on the
 * package's R class, returning 0 when the lookup fails. Every static helper needs onCreate to have
 * run first, since it reads s_this.
 */
package www.conduit.app;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;

import www.conduit.app.pgplugins.Ads;
import www.conduit.app.pgplugins.AppManager;
import www.conduit.app.pgplugins.appcreator.AppData;

public class ConduitApp extends Application
{
    /**
     * Set in onCreate and cleared in onTerminate; read by getResourcesClass and getCacheDirStat.
     */
    private static ConduitApp       s_this;

    private AppData                 m_appData;

    private ViewGroup               m_headerLayout;

    private View                    m_navBar;

    private AppManager              m_appManager;

    @Override
    public void onCreate()
    {
        super.onCreate();
        s_this = this;
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        s_this = null;
    }

    public static int getDrawableResource(String name)
    {
        int retVal = 0;
        try
        {
            Class<?> resources = getResourcesClass("drawable");
            // The fields are static ints, so getInt(null) reads them without an instance. Any
            // failure, such as an unknown name or a null class, is swallowed and leaves 0; for
            // example, getDrawableResource("icon") yields R.drawable.icon.
            retVal = resources.getField(name).getInt(null);
        }
        catch (Exception e)
        {}
        return retVal;
    }

    // Looks up the nested R class (drawable, id, layout...) of the app package by reflection
    private static Class<?> getResourcesClass(String xmlPart) throws Exception
    {
        ClassLoader cLoader = ConduitMainAct.class.getClassLoader();
        // The R class is located through the runtime package name of the application.
        Class<?> rClazz = cLoader.loadClass(s_this.getPackageName() + ".R");
        Class<?>[] classes = rClazz.getClasses();
        Class<?> resClass = null;
        for (Class<?> cur : classes)
        {
            // Matching is by suffix of the nested class name, so R$id matches "id". The first
            // match wins, and null is returned when nothing matches.
            if (cur.getName().endsWith(xmlPart))
            {
                resClass = cur;
                break;
            }
        }
        return resClass;
    }

    public static int getId(String name)
    {
        int retVal = 0;
        try
        {
            Class<?> ids = getResourcesClass("id");
            // The same lookup as getDrawableResource, against the id class.
            retVal = ids.getField(name).getInt(null);
        }
        catch (Exception e)
        {}
        return retVal;
    }

    public static int getLayout(String name)
    {
        int retVal = 0;
        try
        {
            Class<?> layouts = getResourcesClass("layout");
            // The same lookup as getDrawableResource, against the layout class.
            retVal = layouts.getField(name).getInt(null);
        }
        catch (Exception e)
        {}
        return retVal;

    }

    public AppData getAppData()
    {
        return m_appData;
    }

    public void setAppData(AppData appData)
    {
        m_appData = appData;
    }

    public void setHeaderLayout(ViewGroup headerLayout)
    {
        m_headerLayout = headerLayout;
    }

    public ViewGroup getHeaderLayout()
    {
        return m_headerLayout;
    }

    public void setNavBar(View navBar)
    {
        m_navBar = navBar;
    }

    public View getNavBar()
    {
        return m_navBar;
    }

    public void setAppManager(AppManager appManager)
    {
        m_appManager = appManager;
    }

    public void removeAllInfoBarButtons()
    {
        // Needs setAppManager to have been called first; passes null as the argument.
        m_appManager.removeAllInfoBarButtons(null);
    }

    public void putAd(Activity acti, FrameLayout frame)
    {
        // Ads is given the activity and container before getInstance is called, and putAd runs
        // only when an instance exists.
        Ads.setCurAct(acti);
        Ads.setAdContainer(frame);
        Ads adsMan = Ads.getInstance();
        if (adsMan != null)
        {
            adsMan.putAd();
        }
    }

    public static File getCacheDirStat()
    {
        // Static access to the app's cache directory, usable only while s_this is set.
        return s_this.getCacheDir();
    }
}
