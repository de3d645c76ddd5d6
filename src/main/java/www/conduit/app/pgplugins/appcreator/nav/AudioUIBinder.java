/*
 * One shared binder drives the player views of whichever activity attached last. attachUI wires
 * the clicks and the seek bar and then redraws, and update reads ConduitAudio's state into the
 * views. While a track plays, update reposts itself through the main-thread handler once a second
 * so the seek bar advances, and ConduitAudio also calls update after its state changes. The
 * expanded flag lives in the singleton, so it carries over between pages.
 */
package www.conduit.app.pgplugins.appcreator.nav;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import www.conduit.app.ConduitApp;
import www.conduit.app.pgplugins.appcreator.AppData;
import www.conduit.app.pgplugins.media.ConduitAudio;

/**
 * Binds the player views of the current page's header to the one audio player.
 */
public class AudioUIBinder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Runnable
{
    private static final AudioUIBinder s_instance = new AudioUIBinder();

    private final Handler m_handler = new Handler( Looper.getMainLooper() );
    /**
     * The page whose views are drawn; null until the first attachUI.
     */
    private Activity m_activity;
    private boolean m_expanded = true;

    public static AudioUIBinder getInstance()
    {
        return s_instance;
    }

    public void attachUI( Activity activity )
    {
        m_activity = activity;
        // Every attached page must contain all these ids, or findViewById returns null and the
        // call throws.
        for( String id : new String[] { "action_play", "action_back", "action_forward", "open_close_player_image" } )
            view( id ).setOnClickListener( this );
        ((SeekBar)view( "action_seek" )).setOnSeekBarChangeListener( this );
        update();
    }

    private View view( String id )
    {
        return m_activity.findViewById( ConduitApp.getId( id ) );
    }

    private void show( String id, boolean visible )
    {
        view( id ).setVisibility( visible ? View.VISIBLE : View.GONE );
    }

    // Shows the player's state on the attached page
    public void update()
    {
        // Dropping any pending tick first keeps at most one repost queued, however often update is
        // called.
        m_handler.removeCallbacks( this );
        ConduitAudio audio = ConduitAudio.getInstance();
        if( m_activity == null )
            return;
        // With no audio instance or an empty track list, the whole player is hidden and nothing
        // else is touched.
        boolean active = audio != null && audio.getTrackCount() > 0;
        show( "music_layout", active );
        if( !active )
            return;

        int state = audio.getState();
        AppData.AppColors colors = ((ConduitApp)m_activity.getApplication()).getAppData().getColors();
        view( "music_layout" ).setBackgroundDrawable( ( m_expanded ? colors.getAudioPlayerBGExpandedColor()
            : colors.getAudioPlayerBGCollapsedColor() ).getDrawable() );
        show( "music_control", m_expanded );
        ((ImageView)view( "open_close_player_image" )).setImageResource(
            ConduitApp.getDrawableResource( m_expanded ? "player_arrow_up" : "player_arrow_down" ) );

        TextView name = (TextView)view( "track_name" );
        name.setText( audio.getTrackTitle() );
        name.setTextColor( colors.getAudioPlayerTitleColor().getColor() );
        TextView position = (TextView)view( "track_position" );
        // The index is zero-based, so the first of three tracks reads 1/3.
        position.setText( ( audio.getTrackIndex() + 1 ) + "/" + audio.getTrackCount() );
        position.setTextColor( colors.getAudioPlayerTextColor().getColor() );

        ((ImageView)view( "action_play" )).setImageResource(
            ConduitApp.getDrawableResource( state == ConduitAudio.STATE_PLAYING ? "pause_selector" : "play_selector" ) );
        show( "loading_progress", state == ConduitAudio.STATE_LOADING );
        show( "error_image", state == ConduitAudio.STATE_ERROR );
        ImageView playing = (ImageView)view( "playing_image" );
        playing.setVisibility( state == ConduitAudio.STATE_PLAYING ? View.VISIBLE : View.GONE );
        // The playing image must hold an AnimationDrawable; it is started only while playing, so
        // the equalizer freezes otherwise.
        AnimationDrawable equalizer = (AnimationDrawable)playing.getDrawable();
        if( state == ConduitAudio.STATE_PLAYING )
            equalizer.start();
        else
            equalizer.stop();

        SeekBar seek = (SeekBar)view( "action_seek" );
        // Max and progress are in milliseconds; ConduitAudio reports both as 0 unless playing or
        // paused, so the bar sits empty while loading.
        seek.setMax( audio.getDuration() );
        seek.setProgress( audio.getPosition() );
        // Only the playing state schedules the next tick, so pausing or stopping lets the
        // one-second loop end.
        if( state == ConduitAudio.STATE_PLAYING )
            m_handler.postDelayed( this, 1000 );
    }

    // Moves the seek bar while playing
    public void run()
    {
        update();
    }

    public void onClick( View v )
    {
        ConduitAudio audio = ConduitAudio.getInstance();
        if( v.getId() == ConduitApp.getId( "open_close_player_image" ) )
        {
            m_expanded = !m_expanded;
            update();
        }
        else if( v.getId() == ConduitApp.getId( "action_play" ) )
            audio.togglePause();
        else if( v.getId() == ConduitApp.getId( "action_back" ) )
            audio.previous();
        else if( v.getId() == ConduitApp.getId( "action_forward" ) )
            audio.next();
    }

    public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
    {
        // Skips changes made by setProgress in update, so the periodic redraw never seeks the
        // player back.
        if( fromUser )
            ConduitAudio.getInstance().seekTo( progress );
    }

    public void onStartTrackingTouch( SeekBar seekBar ) {}

    public void onStopTrackingTouch( SeekBar seekBar ) {}
}
