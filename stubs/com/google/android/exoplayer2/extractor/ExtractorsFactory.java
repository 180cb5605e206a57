/* Stand-in for ExoPlayer 2, which no registry here serves: only what the app calls, playing through android.media.MediaPlayer. */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
