/*
 * Reacts to system DownloadManager broadcasts: when a download completes it resets the stored
 * "Download_ID" preference to -1, and when the user taps the download notification it opens the
 * CancelDownloader screen.
 */
package ma.maznet.eladan.coran;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ma.maznet.eladan.SettingAdan;
import ma.maznet.eladan.adandownloader.CancelDownloader;

public class DownloadManagerBR extends BroadcastReceiver {
    DownloadManager down_m;
    Context ctx;
    @Override
    public void onReceive(Context context, Intent intent) {
        ctx = context;
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            SettingAdan.getPerString(ctx,"Download_file");

            SettingAdan.setPerLong(ctx,"Download_ID",-1L);

        }else if(DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)){

            Intent i=new Intent(context, CancelDownloader.class);
            // The Context a receiver is given is not an Activity, so starting an activity from it
            // requires FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }




}
