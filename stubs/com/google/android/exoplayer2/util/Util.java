/* Stand-in for ExoPlayer 2, which no registry here serves: only what the app calls, playing through android.media.MediaPlayer. */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public class Util {
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }
}
