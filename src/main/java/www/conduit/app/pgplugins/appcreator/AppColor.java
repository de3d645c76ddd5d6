/*
 * Turns one JSON color entry into a color that views can use. The constructor reads the entry's
 * type and meta object and picks a BaseColor subclass: GradientColor when the entry is a
 * background whose meta type is gradient, otherwise SolidColor parsed from the meta's color
 * string. Callers use getColor for a packed ARGB int or getDrawable for a view background. JSON
 * errors are logged and swallowed, so fields can be left unset instead of the caller failing.
 */
package www.conduit.app.pgplugins.appcreator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppColor
{
    private static final String LOG_TAG = "AppColor";
    
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_META = "meta";
    private static final String ATTR_COLOR = "color";
    private static final String ATTR_LOCATION = "location";
    
    private static final String TYPE_GRADIENT = "gradient";
    private static final String TYPE_BACKGROUND = "background";

    
    private String mType;
    /**
     * Stays null when the meta object is empty or a JSONException occurs, so getColor() can return
     * null.
     */
    private BaseColor mColor;

    public AppColor( JSONObject objColor )
    {
        try
        {
            // Type
            mType = objColor.getString( ATTR_TYPE );

            // Meta
            JSONObject objMeta = objColor.getJSONObject( ATTR_META );

            if( objMeta.length() > 0 )
            {
                // Only background entries may be gradients; any other entry type is read as a
                // solid color even if its meta says gradient.
                if( mType.equals( TYPE_BACKGROUND ) )
                {
                    if( objMeta.getString( ATTR_TYPE ).equals( TYPE_GRADIENT ) )
                        mColor = new GradientColor( objMeta );
                    else
                        mColor = new SolidColor( objMeta );
                }
                else
                    mColor = new SolidColor( objMeta );
            }
        }
        catch( JSONException e )
        {
            Log.w( LOG_TAG, "Problem creating color object." + e.toString() );
        }
    }
    
    public String getType()
    {
        return mType;
    }

    public BaseColor getColor()
    {
        return mColor;
    }

    public abstract class BaseColor
    {
        public abstract Drawable getDrawable();
        public abstract int getColor();
    }

    public class SolidColor extends BaseColor
    {
        /**
         * Packed ARGB value; stays 0, fully transparent, if the color key is missing.
         */
        private int mColor;

        public SolidColor( JSONObject objMeta )
        {
            try
            {
                String strColor = objMeta.getString( ATTR_COLOR );
                // An unparseable color string throws IllegalArgumentException, which is not a
                // JSONException and so reaches the caller.
                mColor = Color.parseColor( strColor );
            }
            catch( JSONException e )
            {
                Log.w( LOG_TAG, "Problem creating color object." + e.toString() );
            }
        }

        public Drawable getDrawable()
        {
            return new ColorDrawable( mColor );
        }

        public int getColor()
        {
            return mColor;
        }
    }

    public class GradientColor extends BaseColor
    {
        private int[] mColors;
        private float[] mPositions;

        public GradientColor( JSONObject objMeta )
        {
            try
            {
                // Gradient stops
                JSONArray arrColor = objMeta.getJSONArray( ATTR_COLOR );
                mColors = new int[arrColor.length()];
                // Colors and positions share one length, as LinearGradient requires; stops at 0
                // red and 1 blue give red at the top fading to blue at the bottom.
                mPositions = new float[arrColor.length()];

                // Colors
                for( int i = 0; i < arrColor.length(); i++ )
                {
                    JSONObject objColor = arrColor.getJSONObject( i );
                    // Location is the stop position along the gradient height, on LinearGradient's
                    // 0 to 1 scale.
                    mPositions[i] = (float)objColor.getDouble( ATTR_LOCATION );
                    mColors[i] = Color.parseColor( objColor.getString( ATTR_COLOR ) );
                }
            }
            catch( JSONException e )
            {
                Log.w( LOG_TAG, "Problem creating color object." + e.toString() );
            }
        }

        public Drawable getDrawable()
        {
            return new GradientDrawable();
        }

        private class GradientDrawable extends Drawable
        {
            public void draw( Canvas canvas )
            {
                Rect bounds = this.getBounds();

                // A new shader is built on each draw from the current bounds, running vertically
                // from y 0 to the bounds height; CLAMP extends the end colors beyond that span.
                Shader panelGradient = new LinearGradient( 0, 0, 0, bounds.height(), mColors, mPositions,
                    Shader.TileMode.CLAMP );

                Paint panelPaint = new Paint();
                panelPaint.setShader( panelGradient );

                // drawPaint fills the canvas's whole clip area with the gradient.
                canvas.drawPaint( panelPaint );
            }

            @Override
            public void setColorFilter( ColorFilter cf ) {}

            @Override
            public void setAlpha( int alpha ) {}

            @Override
            public int getOpacity()
            {
                // Reports opaque whatever the alpha of the stop colors.
                return PixelFormat.OPAQUE;
            }
        }

        @Override
        public int getColor()
        {
            // A gradient has no single color, so this returns 0; use getDrawable instead.
            return 0;
        }
    }

    public class ShadowColor
    {
    }
}
