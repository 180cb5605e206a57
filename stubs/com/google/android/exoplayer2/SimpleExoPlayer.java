/* Stand-in for ExoPlayer 2, which no registry here serves: only what the app calls, playing through android.media.MediaPlayer. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One MediaPlayer per prepared source. Its states are reported to the listeners as ExoPlayer's:
 * buffering while it prepares, ready once prepared, ended at completion, idle after stop.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Context context;
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaPlayer player;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private int bufferedPercent;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(ExtractorMediaSource source) {
        release();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (playWhenReady) mp.start();
                setState(STATE_READY);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_ENDED);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercent = percent;
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail("MediaPlayer error " + what + "/" + extra);
                return true;
            }
        });
        try {
            Uri uri = source.getUri();
            // a plain file path has no scheme
            if (uri.getScheme() == null) {
                player.setDataSource(uri.getPath());
            } else {
                player.setDataSource(context, uri);
            }
            player.prepareAsync();
            setState(STATE_BUFFERING);
        } catch (IOException | RuntimeException e) {
            fail(e.toString());
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            if (playWhenReady) player.start();
            else player.pause();
        }
        setState(state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        // A seek while idle or buffering is dropped, unlike ExoPlayer, which accepts seekTo in any
        // state and applies it once the media is loaded.
        if (state == STATE_READY || state == STATE_ENDED) {
            player.seekTo((int) positionMs);
        }
    }

    public void stop() {
        release();
        setState(STATE_IDLE);
    }

    /**
     * -1 while the duration is unknown.
     */
    public long getDuration() {
        return (state == STATE_READY || state == STATE_ENDED) ? player.getDuration() : -1;
    }

    public long getCurrentPosition() {
        return (state == STATE_READY || state == STATE_ENDED) ? player.getCurrentPosition() : 0;
    }

    public long getBufferedPosition() {
        long duration = getDuration();
        return duration < 0 ? 0 : duration * bufferedPercent / 100;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void fail(String message) {
        release();
        state = STATE_IDLE;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(new ExoPlaybackException(message));
        }
    }

    private void setState(int newState) {
        state = newState;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
