/*
 * Opened from a DownloadTask progress notification, it asks whether to stop that download.
 * Confirming sets the persisted flag "downloadfile_<id>" to false; DownloadTask reads this flag
 * after each chunk, breaks out and deletes the partial file. Either button closes the activity.
 */
package ma.maznet.eladan.adandownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import ma.maznet.eladan.SettingAdan;
import ma.maznet.eladan.arabic.ArabicUtilities;

public class CancelDownloader extends Activity {

    /**
     * Arrives as a string, since the notification puts the id in as text. Without extras it stays
     * null and the key becomes "downloadfile_null".
     */
    String id_noti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            id_noti = getIntent().getExtras().getString("id_noti");
            Log.d("Adan","CancelDownloader:"+id_noti);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(ArabicUtilities.reshapeSentence("إيقاف التحميل"));
        builder.setPositiveButton(ArabicUtilities.reshapeSentence("موافق"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SettingAdan.setPerBoolean(getApplicationContext(), "downloadfile_" + id_noti, false);

                finish();
            }
        });
        builder.setNegativeButton(ArabicUtilities.reshapeSentence("إلغاء"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                finish();
            }
        });

// Display the alert dialog on interface
        builder.show();
    }
}
