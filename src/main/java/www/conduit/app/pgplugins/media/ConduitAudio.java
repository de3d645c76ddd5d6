/*
 * Holds the track list, the current index and a state that moves between loading, playing, paused,
 * stopped and error. Page calls arrive through execute and are replayed on the UI thread, where
 * the MediaPlayer callbacks and the player's buttons also act, and AudioUIBinder.update redraws
 * after each change. When a track ends, playback moves to the next one, and the end of the last
 * track leaves the state paused.
 */
package www.conduit.app.pgplugins.media;

import android.media.MediaPlayer;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;
import org.json.JSONObject;

import www.conduit.app.pgplugins.appcreator.nav.AudioUIBinder;

/**
 * Plays a list of tracks (title and stream url) with the device's MediaPlayer; the header's player
 * (AudioUIBinder) shows and drives it.
 */
public class ConduitAudio extends Plugin implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String PLAY = "play";
	private static final String PAUSE = "pause";
	private static final String STOP = "stop";

	public static final int STATE_STOPPED = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_PLAYING = 2;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_ERROR = 4;

	/**
	 * Set by the constructor, so it points at the most recently constructed plugin; null before
	 * any.
	 */
	private static ConduitAudio s_instance = null;

	private MediaPlayer m_player;
	private JSONArray m_tracks;
	private int m_index;
	private int m_state = STATE_STOPPED;

	public ConduitAudio() {
		s_instance = this;
	}

	public static ConduitAudio getInstance() {
		return s_instance;
	}

	@Override
	public PluginResult execute(String action, final JSONArray data, String callbackId) {
		try {
			if (action.equals(PLAY)) {
				// The track array is read before posting, so a missing one fails here with an
				// error result; the start index is the optional second argument, 0 by default.
				final JSONArray tracks = data.getJSONArray(0);
				ctx.runOnUiThread(new Runnable() {
					public void run() {
						m_tracks = tracks;
						playTrack(data.optInt(1, 0));
					}
				});
				return new PluginResult(Status.OK);
			} else if (action.equals(PAUSE)) {
				ctx.runOnUiThread(new Runnable() {
					public void run() {
						// The check keeps a pause request from resuming a paused track, since
						// togglePause flips both ways.
						if (m_state == STATE_PLAYING) {
							togglePause();
						}
					}
				});
				return new PluginResult(Status.OK);
			} else if (action.equals(STOP)) {
				ctx.runOnUiThread(new Runnable() {
					public void run() {
						release();
						m_tracks = null;
						m_state = STATE_STOPPED;
						AudioUIBinder.getInstance().update();
					}
				});
				return new PluginResult(Status.OK);
			}
		} catch (Exception e) {
			// fall through to the error result
		}
		return new PluginResult(Status.ERROR);
	}

	private void release() {
		if (m_player != null) {
			m_player.release();
			m_player = null;
		}
	}

	public void playTrack(int index) {
		// Out-of-range indexes change nothing, so next on the last track or previous on the first
		// is ignored; with three tracks, next from index 2 asks for 3 and returns.
		if (m_tracks == null || index < 0 || index >= m_tracks.length()) {
			return;
		}
		// The old player is released before a new one is made, so only one exists at a time.
		release();
		m_index = index;
		m_state = STATE_LOADING;
		m_player = new MediaPlayer();
		m_player.setOnPreparedListener(this);
		m_player.setOnCompletionListener(this);
		m_player.setOnErrorListener(this);
		try {
			m_player.setDataSource(m_tracks.getJSONObject(index).getString("url"));
			// Preparation runs in the background; onPrepared starts playback and sets the playing
			// state.
			m_player.prepareAsync();
		} catch (Exception e) {
			// A bad url or data source goes through the same error path as a playback error.
			onError(m_player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
		AudioUIBinder.getInstance().update();
	}

	public void togglePause() {
		if (m_state == STATE_PLAYING) {
			m_player.pause();
			m_state = STATE_PAUSED;
		} else if (m_state == STATE_PAUSED) {
			m_player.start();
			m_state = STATE_PLAYING;
		}
		AudioUIBinder.getInstance().update();
	}

	public void next() {
		playTrack(m_index + 1);
	}

	public void previous() {
		playTrack(m_index - 1);
	}

	public void seekTo(int msec) {
		if (m_state == STATE_PLAYING || m_state == STATE_PAUSED) {
			m_player.seekTo(msec);
		}
	}

	public int getState() {
		return m_state;
	}

	public int getTrackCount() {
		return m_tracks == null ? 0 : m_tracks.length();
	}

	public int getTrackIndex() {
		return m_index;
	}

	public String getTrackTitle() {
		return m_tracks.optJSONObject(m_index).optString("title");
	}

	public int getPosition() {
		// The MediaPlayer is queried only once prepared; every other state reports 0.
		return m_state == STATE_PLAYING || m_state == STATE_PAUSED ? m_player.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return m_state == STATE_PLAYING || m_state == STATE_PAUSED ? m_player.getDuration() : 0;
	}

	public void onPrepared(MediaPlayer mp) {
		mp.start();
		m_state = STATE_PLAYING;
		AudioUIBinder.getInstance().update();
	}

	public void onCompletion(MediaPlayer mp) {
		if (m_index + 1 < getTrackCount()) {
			next();
		} else {
			m_state = STATE_PAUSED;
			AudioUIBinder.getInstance().update();
		}
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		m_state = STATE_ERROR;
		sendJavascript("ConduitMedia.onError(" + m_index + "," + JSONObject.quote(getTrackTitle()) + ");");
		AudioUIBinder.getInstance().update();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
}
