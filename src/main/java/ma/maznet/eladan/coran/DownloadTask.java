/*
 * Downloads one MP3 on a background thread into the QuranElKarim folder on external storage and
 * shows an ongoing progress notification; tapping the notification opens CancelDownloader. A
 * shared preference flag, "downloadfile_" plus the notification id, is the cancel signal. The copy
 * loop stops as soon as that flag reads false, and the file is then deleted. onPostExecute clears
 * the flag and removes the notification. execute must be passed the URL first and then the file
 * name without its extension.
 */
package ma.maznet.eladan.coran;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ma.maznet.eladan.SettingAdan;
import ma.maznet.eladan.adandownloader.CancelDownloader;

public class DownloadTask extends AsyncTask<String, Integer, Boolean> {
    /**
     * Percentage from 0 to 100 of the bytes received, computed against the length the server
     * reported.
     */
    int progress = 0;
    String titre, url, file_name;
    private Context context;
    int ID_NOTI;


    /**
     * ID_noti serves as the notification id, as the PendingIntent request code and as the suffix
     * of the cancel preference key, so concurrent downloads need distinct ids.
     */
    public DownloadTask(Context context, int ID_noti, String titreFrom) {
        ID_NOTI = ID_noti;
        this.context = context;
        titre = titreFrom;


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("Adan", "onPreExecute");
        Notification(ID_NOTI, 0, titre);

    }


    @Override
    protected Boolean doInBackground(String... params) {

        byte[] buffer = new byte[1024];
        int length;

        // Read outside the try block, so calling execute with fewer than two parameters throws
        // here and is not caught by the handler below.
        url = params[0];
        file_name = params[1];

        File file = new File(Environment.getExternalStorageDirectory(), "/QuranElKarim/" + file_name + ".mp3");
        try {
            URL path;
            // An earlier copy is removed so the download always starts from an empty file.
            if (file.exists()) {
                file.delete();
            }

            path = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) path.openConnection();

            int sizeOfFile = connection.getContentLength();
            int total = 0;

            InputStream inputStream = connection.getInputStream();

            FileOutputStream fw = new FileOutputStream(file.getPath());

            BufferedOutputStream outputStream =
                    new BufferedOutputStream(fw);

            Notification(ID_NOTI, 0, titre);

            // refresh the notification roughly every 1% of the file
            int unite_size = ((sizeOfFile / 1024) / 100);
            // Example: a 5,242,880-byte file gives 5,242,880 / 1024 / 100 = 51, so the
            // notification is refreshed every 52 reads; a single read can return fewer than 1024
            // bytes.
            int count = 0;
            while ((length = inputStream.read(buffer)) != -1) {


                outputStream.write(buffer, 0, length);
                total += length;
                // The float cast keeps the division from truncating to 0; for example, 2,621,440
                // of 5,242,880 bytes gives 50.
                progress = (int) (((float) total / sizeOfFile) * 100);

                // download cancelled by the user
                if (SettingAdan.getPerBoolean(context, "downloadfile_" + ID_NOTI) == false) {
                    break;
                }
                count += 1;
                // The comparison is strict, so the counter must exceed unite_size before the
                // notification is refreshed and reset.
                if (count > unite_size) {

                    count = 0;
                    Log.d("Adan", progress + "% " + unite_size);

                    Notification(ID_NOTI, progress, titre);

                }
            }

            // A final refresh shows the last percentage even when the closing reads never reached
            // the refresh threshold.
            Notification(ID_NOTI, progress, titre);

            outputStream.flush();
            // The buffered stream is flushed first so that all bytes reach fw, and sync then
            // forces them to storage before the stream is closed.
            fw.getFD().sync();
            outputStream.close();
            connection.disconnect();

            // The flag is read again so that a download cancelled partway through leaves no
            // partial file behind.
            if (SettingAdan.getPerBoolean(context, "downloadfile_" + ID_NOTI) == false) {

                file.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
            String m = e.getMessage();

            Log.d("Adan", "" + m);
            // A download cut short leaves no partial file that would look complete.
            file.delete();
        }


        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        Log.d("Adan", values[0] + "");


    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        Log.d("Adan", "onPostExecute");

        // Clears this download's cancel flag and removes the notification, which the user cannot
        // swipe away because it was built as ongoing.
        SettingAdan.setPerBoolean(context, "downloadfile_" + ID_NOTI, false);


        SettingAdan.removeKey(context, "downloadfile_" + ID_NOTI);
        NotificationManager mNotifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyManager.cancel(ID_NOTI);

    }

    /**
     * Builds a full notification on every call; reusing the same ID replaces the previous
     * notification instead of adding a new one.
     */
    private void Notification(int ID, int progress, String titre) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setOngoing(true);
        Intent i = new Intent(context, CancelDownloader.class);
        // Using ID as the request code together with FLAG_UPDATE_CURRENT keeps one PendingIntent
        // per download and refreshes its "id_noti" extra.
        i.putExtra("id_noti", ID + "");

        builder.setContentTitle(titre)
                .setContentText(progress + " %")
                .setSmallIcon(android.R.drawable.stat_sys_download).setContentIntent(PendingIntent.getActivity(context, ID, i, PendingIntent.FLAG_UPDATE_CURRENT));

        // Determinate bar with a maximum of 100, matching the percentage scale of progress.
        builder.setProgress(100, progress, false);
        NotificationManager mNotifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyManager.notify(ID, builder.build());

    }
}
