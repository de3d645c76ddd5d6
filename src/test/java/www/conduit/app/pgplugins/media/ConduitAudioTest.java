/*
 * Plays a three-track list through ConduitMedia and checks the music header in app pages against
 * Robolectric's MediaPlayer shadow. The first two tracks are set up as playable and the third
 * throws on load. Tests follow the track name, position, play/pause icon and error image across
 * clicks, and check that a page opened later shows the same player state.
 */
package www.conduit.app.pgplugins.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import www.conduit.app.ConduitMainAct;
import www.conduit.app.TestPages;
import www.conduit.app.pgplugins.appcreator.nav.TabNavActivity;

import com.zalnovio.app_8b3851e375474f84bb05b551d627e728.app.R;

@RunWith(RobolectricTestRunner.class)
public class ConduitAudioTest
{
    /**
     * One bridge argument: the list of tracks, with "Gone" at index 2.
     */
    private static final String TRACKS = "[[{\"title\":\"Song A\",\"url\":\"http://127.0.0.1:9/a.mp3\"},"
        + "{\"title\":\"Song B\",\"url\":\"http://127.0.0.1:9/b.mp3\"},"
        + "{\"title\":\"Gone\",\"url\":\"http://127.0.0.1:9/gone.mp3\"}]]";

    private final ConduitMainAct main = Robolectric.setupActivity(ConduitMainAct.class);

    private static String text(Activity page, int id)
    {
        return ((TextView)page.findViewById(id)).getText().toString();
    }

    /**
     * Compares the resource id the ImageView's drawable was created from.
     */
    private static boolean shows(Activity page, int id, int drawable)
    {
        return shadowOf(((ImageView)page.findViewById(id)).getDrawable()).getCreatedFromResId() == drawable;
    }

    /**
     * Idles so the player's posted updates reach the views before they are read.
     */
    private static void click(Activity page, int id)
    {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headerPlayerFollowsThePlayer() throws Exception
    {
        // what the device's player can play, and a stream it cannot reach
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/a.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // MediaInfo(60000, 0) gives a 60 second duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/b.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Setting this source throws IOException, so moving to it fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:9/gone.mp3"), new IOException("gone"));
        TabNavActivity nav = (TabNavActivity)TestPages.createApp(main, TestPages.shippedAppData(main));
        Activity page = TestPages.openCurrentTab(nav);
        // The music header stays hidden until something plays.
        assertEquals(View.GONE, page.findViewById(R.id.music_layout).getVisibility());

        TestPages.exec(main, "ConduitMedia", "play", TRACKS);
        assertEquals(View.VISIBLE, page.findViewById(R.id.music_layout).getVisibility());
        assertEquals("Song A", text(page, R.id.track_name));
        // While playing, the play button shows the pause icon.
        assertTrue(shows(page, R.id.action_play, R.drawable.pause_selector));

        click(page, R.id.action_forward);
        assertEquals("Song B", text(page, R.id.track_name));
        // Position is 1-based over the track count: the second of three is "2/3".
        assertEquals("2/3", text(page, R.id.track_position));
        click(page, R.id.action_play);
        // A click on play pauses and switches back to the play icon.
        assertTrue(shows(page, R.id.action_play, R.drawable.play_selector));

        nav.getTabHost().setCurrentTab(1);
        // A page opened afterwards shows the player already on Song B.
        Activity later = TestPages.openCurrentTab(nav);
        assertEquals("Song B", text(later, R.id.track_name));
        click(later, R.id.action_forward);
        assertEquals(View.VISIBLE, later.findViewById(R.id.error_image).getVisibility());
        // Moving forward to the failing track shows the error image and reports its index 2 and
        // title to the main view.
        assertEquals("javascript:ConduitMedia.onError(2,\"Gone\");", TestPages.lastJs(main));
    }
}
