/*
 * Queues each download on a pool of two worker threads, so at most two run at once. A worker reads
 * the image from its cache file, fetching the file first when absent, decodes it, and posts the
 * bitmap to the main looper, where the view is set. getInstance returns one shared instance that
 * owns the pool and the handler.
 */
package www.conduit.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches http images off the UI thread, keeps each in a file of the app's cache dir, and shows
 * it in the given view on the UI thread.
 */
public class ImageDownloader
{
    public static final int NO_PLACEMENT = 0;

    private static final ImageDownloader s_instance = new ImageDownloader();

    private final ExecutorService m_executor = Executors.newFixedThreadPool( 2 );
    private final Handler m_uiHandler = new Handler( Looper.getMainLooper() );

    public static ImageDownloader getInstance()
    {
        return s_instance;
    }

    public void download( final String url, final ImageView imageView, int placement )
    {
        // Null or empty urls queue no work and leave the view as it is.
        if( url == null || url.length() == 0 )
            return;

        m_executor.execute( new Runnable()
        {
            public void run()
            {
                final Bitmap bitmap = load( url );
                // A failed fetch or an undecodable file gives null, and the view then keeps
                // whatever image it had.
                if( bitmap != null )
                {
                    m_uiHandler.post( new Runnable()
                    {
                        public void run()
                        {
                            imageView.setImageBitmap( bitmap );
                        }
                    } );
                }
            }
        } );
    }

    private Bitmap load( String url )
    {
        // The name comes from the url's hash in unsigned hex, so a hash of -1 gives img_ffffffff,
        // and the same url always maps to the same file.
        File file = new File( ConduitApp.getCacheDirStat(), "img_" + Integer.toHexString( url.hashCode() ) );
        try
        {
            if( !file.exists() )
            {
                // Bytes go to a .part file first and get the final name only once fully written,
                // so the exists check never takes a half-downloaded file as cached.
                File part = new File( file.getPath() + ".part" );
                InputStream in = new URL( url ).openStream();
                OutputStream out = new FileOutputStream( part );
                try
                {
                    byte[] buffer = new byte[8192];
                    for( int n; ( n = in.read( buffer ) ) > 0; )
                        out.write( buffer, 0, n );
                }
                finally
                {
                    in.close();
                    out.close();
                }
                part.renameTo( file );
            }
            return BitmapFactory.decodeFile( file.getPath() );
        }
        catch( Exception e )
        {
            Log.w( "ImageDownloader", "Cannot load " + url + ": " + e );
            return null;
        }
    }
}
