/*
 * Downloads one URL to ADAN_DIR/<name>.mp3 on a background thread, with the URL and file name
 * passed as execute parameters. It shows an ongoing progress notification whose id is ID_NOTI.
 * onPreExecute sets the persisted flag "downloadfile_<id>" to true; the read loop checks it after
 * each chunk and stops, deleting the partial file, once CancelDownloader clears it. onPostExecute
 * resets and removes the flag and cancels the notification.
 */
package ma.maznet.eladan.adandownloader;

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

  public class DownloadTask extends AsyncTask<String, Integer, Boolean> {
     String file_name,url;
     /**
      * ID_NOTI serves as the notification id, the PendingIntent request code and the suffix of the
      * cancel flag key.
      */
     int ID_NOTI,progress=0;
        private  Context context;
         String titre;
        public DownloadTask(Context context,int id_noti,String titre) {
            this.ID_NOTI=id_noti;
            this.context=context;
            this.titre=titre;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("Adan", "onPreExecute");
            Notification(ID_NOTI,0,titre);
            SettingAdan.setPerBoolean(context,"downloadfile_".concat(""+ID_NOTI),true);
        }

        @Override
        protected Boolean doInBackground(String... sUrl) {
            int count,totalSize=0;
            byte[] bytes=new byte[1024];

         url=sUrl[0];
         file_name=sUrl[1];

            File path_file = new File(Environment.getExternalStorageDirectory(),
                    AdanDownloader.ADAN_DIR + "/" + file_name + ".mp3");
            try {
                // Any existing file is removed first, so a failed or cancelled download leaves
                // nothing behind.
                if(path_file.exists()){
                path_file.delete();
                }
                URL url1 = new URL(url);

                HttpURLConnection httpConnection = (HttpURLConnection)url1.openConnection();
                 int totalContentSize=httpConnection.getContentLength();

                InputStream input = httpConnection.getInputStream();
                FileOutputStream output = new FileOutputStream(path_file.getPath());
                BufferedOutputStream bufferedOutputStream=new BufferedOutputStream(output);

                Notification(ID_NOTI,0,titre);
                int g=1024;
                // Notification updates are throttled to roughly once per percent. For 5242880
                // bytes this gives (5120)/100 = 51, so the notification is refreshed every 52
                // chunks of up to 1024 bytes.
                int unite_size=(totalContentSize/g)/100,i=0;  // to show the nutification progress

                while ((count = input.read(bytes)) != -1) {

                    bufferedOutputStream.write(bytes, 0, count);
                    totalSize += count;
                    // For example, 2621440 of 5242880 bytes gives 50.
                    progress = (int) ((totalSize / (float) totalContentSize) * 100);
                    // The flag is read from preferences on every chunk, so a cancel takes effect
                    // at the next read.
                    if(SettingAdan.getPerBoolean(context,"downloadfile_".concat(""+ID_NOTI))) {

                        i++;
                        if(i>unite_size) {
                            Log.d("Adan",progress + "%" + " " + unite_size);
                            i=0;
                            Notification(ID_NOTI, progress,titre);
                        }
                    }else{
                        break;
                    }
                }

                // Posts the last progress value, since the throttled updates may have skipped the
                // final chunks.
                Notification(ID_NOTI, progress,titre);

                // The buffer is flushed before the descriptor is synced, so the written bytes
                // reach the disk before closing.
                bufferedOutputStream.flush();
                output.getFD().sync();
                bufferedOutputStream.close();
                httpConnection.disconnect();

              // A cleared flag means the loop broke early on a cancel, so the incomplete file is
              // removed.
              if(!SettingAdan.getPerBoolean(context,"downloadfile_".concat(""+ID_NOTI)))path_file.delete();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Adan",""+e.getMessage());
                // A download cut short leaves no partial file that would look complete.
                path_file.delete();
            }
            // The result is always null; onPostExecute receives it but does not read it.
            return null;


        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
           Log.d("Adan",""+values[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Log.d("Adan", "onPostExecute");
            // Sets the flag false and then removes the key, so no entry is kept for this id.
            SettingAdan.setPerBoolean(context,"downloadfile_".concat(""+ID_NOTI),false);
            SettingAdan.removeKey(context,"downloadfile_".concat(""+ID_NOTI));
            NotificationManager notificationManager =
                    (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(ID_NOTI);
        }

        /**
         * Builds an ongoing notification that the user cannot swipe away, with a 0 to 100 progress
         * bar and the percent as text. Tapping it opens CancelDownloader with the id as a string
         * extra. The id as request code plus FLAG_UPDATE_CURRENT keeps one PendingIntent per
         * download, and notify with the same id replaces the previous state.
         */
        private void Notification(int id,int progresse,String text_notif) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setOngoing(true);
            Intent intent =new Intent(context,CancelDownloader.class);
            intent.putExtra("id_noti",""+id);
            builder.setContentTitle(text_notif)  .setContentText(progresse+" %")
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setProgress(100, progresse, false);
            NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(id, builder.build());
        }
    }
