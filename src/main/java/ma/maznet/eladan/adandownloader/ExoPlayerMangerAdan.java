/*
 * Plays one media link through a SimpleExoPlayer. The constructor builds the player and its
 * data-source and extractor factories, stores the link, then calls prepareURL, so the player is
 * already loading before any play call. play and pause only toggle playWhenReady. stop pauses and
 * rewinds but leaves the player prepared, while destroy stops and releases it, so destroy belongs
 * last. The position and duration getters return 0 for negative values.
 */
package ma.maznet.eladan.adandownloader;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoPlayerMangerAdan {

	private Context ctx;

	private SimpleExoPlayer exoPlayer;
	DefaultDataSourceFactory dataSourceFactory;
	ExtractorsFactory extractorsFactory;

	private ExoPlayer.EventListener eventListener = null;

	/**
	 * prepareURL reads this field, so it must be set before that call; the constructor assigns it
	 * just before preparing.
	 */
	String link = "";

	public ExoPlayerMangerAdan(Context context, String src) {

        ctx = context;

		exoPlayer = ExoPlayerFactory.newSimpleInstance(ctx, new DefaultTrackSelector(), new DefaultLoadControl());

		dataSourceFactory = new DefaultDataSourceFactory(ctx, Util.getUserAgent(ctx, "exoplayer2example"), null);
		extractorsFactory = new DefaultExtractorsFactory();

        link = src;
        prepareURL();
	}
	
	/**
	 * Calling this again builds a fresh media source from whatever link holds and prepares the
	 * player anew.
	 */
	public void prepareURL(){
		
		Uri mp3uri = Uri.parse(link);
		ExtractorMediaSource mediaSource = new ExtractorMediaSource(mp3uri, dataSourceFactory, extractorsFactory, null, null);

		exoPlayer.prepare(mediaSource);
	}

    public void addListener(ExoPlayer.EventListener event)
    {
        eventListener = event;

        // Each call registers another listener on the player; the field keeps only the latest one,
        // and earlier listeners stay registered.
        exoPlayer.addListener(eventListener);
    }

    public long getBufferedPosition()
    {
        long pos = (exoPlayer == null)?0:exoPlayer.getBufferedPosition();
        // A negative buffered position becomes 0, so callers can use the value directly in
        // progress arithmetic.
        return (pos<0)?0:pos;
    }

    public void play(){
        exoPlayer.setPlayWhenReady(true);
    }


    public void pause(){
        exoPlayer.setPlayWhenReady(false);
    }


    /**
     * Rewinding to 0 after pausing means a later play starts from the beginning without preparing
     * again.
     */
    public void stop(){
        pause();
        seekTo(0);
    }

    public void seekTo(long e){
        exoPlayer.seekTo(e);
    }

    public long getDuration()
    {
    	// ExoPlayer reports an unknown duration as a negative value; this turns it into 0, so
    	// callers cannot tell unknown apart from empty media.
    	long dr = (exoPlayer == null)?0:exoPlayer.getDuration();
        return (dr<0)?0:dr;
    }


    public long getCurrentPosition()
    {
    	long pos = (exoPlayer == null)?0:exoPlayer.getCurrentPosition();
        return (pos<0)?0:pos;
    }

    /**
     * This reports only the request to play, so it stays true while buffering or after playback
     * reaches the end.
     */
    public boolean isPlaying(){
        return exoPlayer.getPlayWhenReady();

    }

    public void destroy(){
        exoPlayer.stop();
        exoPlayer.release();
    }
}
