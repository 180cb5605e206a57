/*
 * Schedules the prayer-time (adan) alarms, the alerts before each prayer and the adkar reminders
 * with AlarmManager. It also picks the stored city nearest to a coordinate. The constructor loads
 * one day of times for the saved city. upDateAdan turns each enabled setting into a one-shot
 * broadcast to AlarmReceiver, cancels the disabled ones by their request code, and then starts or
 * stops the notification and widget services. Each one-shot alarm is rebuilt by cancelling any
 * existing PendingIntent and creating a fresh one, which setSingleExactAlarm schedules with
 * fallbacks to less precise AlarmManager calls. setRepeatAlarmUpdateNotification, repeatUpdate and
 * UpdateAll add repeating wake-ups for the notification service and the receivers.
 */
package ma.maznet.eladan;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Geocoder;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

import ma.maznet.eladan.adanboot.AlarmReceiver;
import ma.maznet.eladan.adanboot.AlarmService;
import ma.maznet.eladan.adandb.MyDatabase;
import ma.maznet.eladan.adandb.UtilsDB;
import ma.maznet.eladan.notification.NotificationService;
import ma.maznet.eladan.utils.Heure;
import ma.maznet.eladan.utils.Utils;
import ma.maznet.eladan.widget.AthanWidgetService;

public class AdanUpdate {

    private Context context = null;
    
    int minutes=0;
    
    private int sound_type;
    private double  latitude,longitude ;
    private Geocoder localGeocoder ; 
    private HeureAdan heureAdan;    
    private int sound_volume;
    private boolean is_auto_location ;
    
    /**
     * Action string shared by every broadcast built here. PendingIntent matching ignores extras,
     * so this action, AlarmReceiver as the class and a request code together identify one alarm
     * slot.
     */
    private static String RECEIVER_NAME = AlarmService.RECEIVER_NAME;
    
    public AdanUpdate(Context context) {

        // Times are read once, for the city saved under "nomville_fr" when the object is built. A
        // later getVilleProche call does not refresh them; they change only through setHeureAdan.
        heureAdan = UtilsDB.getAthanTime(context,SettingAdan.getPerString(context, "nomville_fr"));
        this.context = context;
    }
    /**
     * Picks the city nearest to (lat, lon) and saves its French and Arabic names. With no cities,
     * or none with GPS rows, it returns "" and leaves the saved city unchanged.
     */
    public synchronized String getVilleProche(Context context,double  lat,double  lon) {
        MyDatabase db = new MyDatabase(context);
        String nomVille="",nomVille_ar="";
        Cursor allVille = db.getAllVilles();
        // Starting at Float.MAX_VALUE lets the first city with a GPS row become the nearest. The
        // strict less-than below keeps the earlier city when two distances are equal.
        float distance,distance_min =Float.MAX_VALUE;
        try {
            if (allVille.moveToFirst()) {
                do {
                    String ville = allVille.getString(allVille.getColumnIndex("nom_ville_fr"));
                    String ville_ar = allVille.getString(allVille.getColumnIndex("nom_ville_ar"));
                    // Runs one extra query per city for its coordinates. The inner finally closes
                    // that cursor even when getColumnIndexOrThrow throws on a missing column.
                    Cursor villegps= db.getVilleGPS(ville) ;                
                    try {
                        if (villegps.moveToFirst()) {
                            double LatV = villegps.getDouble(villegps.getColumnIndexOrThrow("Lat"));
                            double LongV = villegps.getDouble(villegps.getColumnIndexOrThrow("Long"));

                            distance=Utils.getDistance(LatV, LongV, lat, lon) ;
                            if (distance<distance_min)
                            {
                                distance_min=distance;
                                nomVille=ville;
                                nomVille_ar=ville_ar;
                            }
                        }
                    } finally {
                        if (villegps != null)
                            villegps.close();
                    } 
                } while (allVille.moveToNext());
            }
        }
        finally {
            if (allVille != null)
                allVille.close(); 
            db.close();
        }
        if (!nomVille.equals(""))
        {
            SettingAdan.setPerString(context,"nomville_fr", nomVille) ;
            SettingAdan.setPerString(context,"nomville_ar",nomVille_ar) ;
        }
        return nomVille ;

    }
    public HeureAdan getHeureAdan() {
        return heureAdan;
    }

    public void setHeureAdan(HeureAdan heureAdan) {
        this.heureAdan = heureAdan;
    }

    public static void setRepeatAlarmUpdateNotification(Context context)
    {
        Log.d("MAZDEV","AdanUpdate: setRepeatAlarmUpdateNotification");
        // The request code is fixed, so repeated calls replace the same repeating alarm instead of
        // adding another; the cancel below clears the earlier schedule first.
        int ID =98765;

        Intent intent = new Intent(context,AlarmService.class);
        intent.setAction("action_update_notification");

        PendingIntent pendingIntent  = null;
        // From Android O on, a service launched from the background must run as a foreground
        // service, so the PendingIntent comes from getForegroundService; older versions use
        // getService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent = PendingIntent.getForegroundService(context, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }else {
            pendingIntent = PendingIntent.getService(context, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        Calendar calendar = Calendar.getInstance();
        // Only the seconds are cleared, so the first trigger is the start of the current minute,
        // which has already passed. AlarmManager therefore fires it at once and then repeats
        // roughly every fifteen minutes.
        calendar.set(Calendar.SECOND, 0);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_FIFTEEN_MINUTES,pendingIntent);

    }

    public void upDateAdan() {

        Utils.log("upDateAdan");

        setRepeatAlarmUpdateNotification(context);

        // Each prayer uses one request code both to set and to cancel, so unticking a prayer
        // removes exactly the alarm its tick created. The alerts below use other codes, so an adan
        // alarm and an alert can coexist for the same prayer.
        if (SettingAdan.getPerBoolean(context,"check_sobh")) setAlarmAdan(heureAdan.getSobh(), "sobh",11001); else cancelAlarm(11001);
        if (SettingAdan.getPerBoolean(context,"check_dohr")) setAlarmAdan(heureAdan.getDohr(), "dohr",12001); else cancelAlarm(12001);
        if (SettingAdan.getPerBoolean(context,"check_asr")) setAlarmAdan(heureAdan.getAsr(), "asr",13001); else cancelAlarm(13001);
        if (SettingAdan.getPerBoolean(context,"check_maghrib")) setAlarmAdan(heureAdan.getMaghrib(), "maghrib",14001); else cancelAlarm(14001);
        if (SettingAdan.getPerBoolean(context,"check_isha")) setAlarmAdan(heureAdan.getIsha(), "isha",150301); else cancelAlarm(150301);

        // Each alert fires before its prayer by the number of minutes stored in the matching
        // "_time" setting.
        if (SettingAdan.getPerBoolean(context,"active_alert_salat_sobh")) setAlertAdan(heureAdan.getSobh(), "sobh",110031 ,SettingAdan.getPerInt(context,"active_alert_salat_sobh_time")); else cancelAlarm(110031);
        if (SettingAdan.getPerBoolean(context,"active_alert_salat_dohr")) setAlertAdan(heureAdan.getDohr(), "dohr",128001 ,SettingAdan.getPerInt(context,"active_alert_salat_dohr_time")); else cancelAlarm(128001);
        if (SettingAdan.getPerBoolean(context,"active_alert_salat_asr")) setAlertAdan(heureAdan.getAsr(), "asr",137001 ,SettingAdan.getPerInt(context,"active_alert_salat_asr_time")); else cancelAlarm(137001);
        if (SettingAdan.getPerBoolean(context,"active_alert_salat_maghrib")) setAlertAdan(heureAdan.getMaghrib(), "maghrib",140901 ,SettingAdan.getPerInt(context,"active_alert_salat_maghrib_time")); else cancelAlarm(140901);
        if (SettingAdan.getPerBoolean(context,"active_alert_salat_isha")) setAlertAdan(heureAdan.getIsha(), "isha",156001 ,SettingAdan.getPerInt(context,"active_alert_salat_isha_time")); else cancelAlarm(156001);


        upDateAdkar();
        // NotificationService follows the "notification_times" setting, which is compared as the
        // text "true". The widget service is started on every update, by the same API-level split
        // as the notification service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (SettingAdan.getPerString(context, "notification_times").equals("true")) {
                context.startForegroundService(new Intent(context, NotificationService.class));
            } else {
                context.stopService(new Intent(context, NotificationService.class));
            }

            context.startForegroundService(new Intent(context, AthanWidgetService.class));
        }else
        {
            if (SettingAdan.getPerString(context, "notification_times").equals("true")) {
                context.startService(new Intent(context, NotificationService.class));
            } else {
                context.stopService(new Intent(context, NotificationService.class));
            }

            context.startService(new Intent(context, AthanWidgetService.class));
        }
    }
    /**
     * Cancels the alarm of a prayer or alert that is no longer ticked, so it does not fire once more.
     */
    private void cancelAlarm(int ID) {
        // Only the action, the class and the request code must match the intent made by the set
        // methods. FLAG_NO_CREATE returns null when no such alarm exists, so nothing is created
        // just to be cancelled.
        Intent it = new Intent(RECEIVER_NAME) ;
        it.setClass(context, AlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context,ID,it,PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
            pi.cancel();
        }
    }
    public void upDateAdkar() {

        // Morning adkar fire the stored number of minutes before shourouk; for example, shourouk
        // at 06:40 with 10 minutes gives 06:30:05.
        if (SettingAdan.getPerBoolean(context,"active_adkar_sabah")  ){
            // الصباح
            int type_adkar = 3 ;
            int ID =39898;
            int sound_duration = SettingAdan.getPerInt( context, "active_adkar_sabah_time");
            setAlaemAdkar(heureAdan.getShourouk(), "الصباح", type_adkar, ID, sound_duration);
        }

        // Evening adkar fire the stored number of minutes before maghrib, through the same
        // arithmetic in setAlaemAdkar.
        if (SettingAdan.getPerBoolean(context,"active_adkar_almassa")  ){
            // المساء
            int type_adkar = 2 ;
            int ID =398985;
            int sound_duration = SettingAdan.getPerInt( context, "active_adkar_almassaa_time");
            setAlaemAdkar(heureAdan.getMaghrib(), "المساء", type_adkar, ID, sound_duration);
        }

        if (SettingAdan.getPerBoolean(context,"active_adkar_istikad")  ){
            // istikadnawm
            int type_adkar = 17 ;
            int ID =398986;
            
            // 1 => sobh 
            // 0 => Heure et Min
            Heure heure ;
            // With the sobh option on, the wake-up adkar fire one minute before sobh. Otherwise
            // they fire at the stored hour and minute with no offset.
            if (SettingAdan.getPerBoolean(context, "active_adkar_istikad_sobh"))
            {
                heure=heureAdan.getSobh() ;
                setAlaemAdkar(heure, "الاستيقاظ من النوم", type_adkar, ID, 1);
                
            }
           else {
                int hh = SettingAdan.getPerInt(context, "active_adkar_istikad_heure");
                int mm = SettingAdan.getPerInt(context, "active_adkar_istikad_min");
                heure = new Heure(hh, mm, "", "");
                setAlaemAdkar(heure, "الاستيقاظ من النوم", type_adkar, ID, 0);
            }
        }
        // Sleep adkar always use the stored hour and minute, with an offset of zero.
        if (SettingAdan.getPerBoolean(context,"active_adkar_nawm") ){
            // النوم
            int type_adkar = 1 ;
            int ID = 398987 ;
            int sound_duration = 0 ; // By Default
            
            int hh = SettingAdan.getPerInt( context, "active_adkar_nawm_heure");
            int mm = SettingAdan.getPerInt( context, "active_adkar_nawm_min");
            Heure heure =new Heure(hh,mm,"","") ;
            
            setAlaemAdkar(heure, "النوم", type_adkar, ID,sound_duration);
        }

        
    }
        public static void repeatUpdate(Context context) {

        // The first trigger comes fifteen minutes from now, then roughly every hour, with the
        // "receiver_update" extra marking the broadcast for AlarmReceiver.
        Calendar cal = Calendar.getInstance();
        Intent it = new Intent(RECEIVER_NAME) ;
        it.setClass(context , AlarmReceiver.class);
        it.putExtra("receiver_action","receiver_update");
        // Request code 23321 is also used in UpdateAll. The two intents differ in action and
        // target class, so their PendingIntents stay distinct.
        PendingIntent pi = PendingIntent.getBroadcast(context,23321,it,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        am.setRepeating(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis()+ AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_HOUR, pi);

    }

    public void UpdateAll() {

        Intent it = new Intent(context, NextDayUpdateReceiver.class) ;
        PendingIntent pi = PendingIntent.getBroadcast(context,23321,it,PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar cal= Calendar.getInstance();
        // Rounds up to the next full hour. At 14:20:37, adding an hour gives 15:20:37, and
        // clearing minute and second gives 15:00:00, after which NextDayUpdateReceiver fires
        // hourly.
        cal.setTimeInMillis(System.currentTimeMillis()+ AlarmManager.INTERVAL_HOUR);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        am.setRepeating(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pi);


        // After the hourly schedule is set, all alarms are recomputed at once from the times
        // loaded at construction.
        upDateAdan() ;
    }

    public Heure getNextSalat() {
        Calendar sobh = heureAdan.getSobh().getCalendar();
        Calendar shourouk = heureAdan.getShourouk().getCalendar();
        Calendar dohr = heureAdan.getDohr().getCalendar();
        Calendar asr = heureAdan.getAsr().getCalendar();
        Calendar maghrib = heureAdan.getMaghrib().getCalendar();
        Calendar isha = heureAdan.getIsha().getCalendar();
        // Prayers are checked in day order and the first one still ahead wins; Calendar.compareTo
        // returns 1 only when that time is later than now. Once isha has passed, the sobh entry
        // held by heureAdan is returned.
        if (sobh.compareTo(Calendar.getInstance()) == 1) return  heureAdan.getSobh() ;
        if (dohr.compareTo(Calendar.getInstance()) == 1) return heureAdan.getDohr();
        if (asr.compareTo(Calendar.getInstance()) == 1) return heureAdan.getAsr();
        if (maghrib.compareTo(Calendar.getInstance()) == 1) return heureAdan.getMaghrib();
        if (isha.compareTo(Calendar.getInstance()) == 1) return heureAdan.getIsha();
        return heureAdan.getSobh();
    }
    /**
     * Schedules one adkar reminder for the next occurrence of heure minus sound_duration_in_min
     * minutes, at second 5.
     */
    public void setAlaemAdkar(Heure heure, String titre, int type_adkar, int ID,int sound_duration_in_min){

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY,heure.getHeure());
        // Calendar is lenient, so a negative minute borrows from the hour: 05:10 minus 15 minutes
        // sets minute -5, which becomes 04:55.
        cal.set(Calendar.MINUTE,heure.getMinute()-sound_duration_in_min);
        cal.set(Calendar.SECOND, 5);

        // A time already past today moves to tomorrow; at 06:00, a target of 04:55:05 becomes
        // 04:55:05 on the next day.
        if (cal.compareTo(Calendar.getInstance())==-1) cal.add(Calendar.DAY_OF_YEAR,1);
        int type = SettingAdan.getPerInt(context,"active_adkar_sound") ;
        Intent it = new Intent(RECEIVER_NAME) ;
        it.setClass(context, AlarmReceiver.class);
        it.putExtra("receiver_action","receiver_adkar");
        it.putExtra("titre",titre);
        it.putExtra("time",cal.getTimeInMillis());
        it.putExtra("id_cat",String.valueOf(type_adkar));
        it.putExtra("sound_type",type);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The old alarm and its PendingIntent are cancelled before the FLAG_UPDATE_CURRENT call.
        // This drops the previous time, and the PendingIntent is then created fresh with the
        // current extras.
        PendingIntent pi = PendingIntent.getBroadcast(context,ID,it,PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            am.cancel(pi);
            pi.cancel();
        }

        PendingIntent pi2 = PendingIntent.getBroadcast(context,ID,it,PendingIntent.FLAG_UPDATE_CURRENT);
        setSingleExactAlarm(am,cal ,pi2);

    }
    public void setAlarmAdan(Heure heure, String titre , int ID){

        Calendar timeNow = Calendar.getInstance();
        // The past check uses a moment two seconds back. A recompute within about two seconds
        // after second 1 of the prayer minute keeps today's time, and AlarmManager delivers that
        // past alarm at once instead of moving it to tomorrow.
        timeNow.setTimeInMillis(System.currentTimeMillis()-2000);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY,heure.getHeure());
        cal.set(Calendar.MINUTE,heure.getMinute());
        cal.set(Calendar.SECOND, 1);

        if (cal.compareTo(timeNow)==-1) cal.add(Calendar.DAY_OF_YEAR,1);
        Intent it = new Intent(RECEIVER_NAME) ;
        it.setClass(context, AlarmReceiver.class);
        it.putExtra("receiver_action","receiver_showathan");
        it.putExtra("titre",titre);
        it.putExtra("time",cal.getTimeInMillis());
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pi = PendingIntent.getBroadcast(context,ID,it,PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            am.cancel(pi);
            pi.cancel();
        }
        PendingIntent pi2 = PendingIntent.getBroadcast(context,ID,it,PendingIntent.FLAG_UPDATE_CURRENT);
        setSingleExactAlarm(am,cal ,pi2);
         
    }
    public void setAlertAdan(Heure heure, String titre, int ID,int sound_duration_in_min){

        Calendar timeNow = Calendar.getInstance();
        timeNow.setTimeInMillis(System.currentTimeMillis());
        timeNow.set(Calendar.SECOND, 15);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY,heure.getHeure());
        // Uses the same minute arithmetic as setAlaemAdkar, at second 2. For example, dohr at
        // 12:30 with 10 minutes gives 12:20:02, moved to tomorrow if that time has passed.
        cal.set(Calendar.MINUTE,heure.getMinute()-sound_duration_in_min);
        cal.set(Calendar.SECOND, 2);

        if (cal.compareTo(Calendar.getInstance())==-1) cal.add(Calendar.DAY_OF_YEAR,1);
        // Sound type, volume and beep name are read when the alarm is scheduled and fixed into its
        // extras, so later setting changes apply only after the next reschedule.
        sound_type = SettingAdan.getPerInt(context,"active_adkar_sound") ;
        sound_volume = SettingAdan.getPerInt(context,"alert_salat_volume");
        String beep = SettingAdan.getPerString(context,"alert_salat_sound") ;
        Intent it = new Intent(RECEIVER_NAME) ;
        it.setClass(context, AlarmReceiver.class);
        it.putExtra("receiver_action","receiver_alert");
        it.putExtra("titre",titre);
        it.putExtra("time",cal.getTimeInMillis());
        it.putExtra("sound_type",sound_type);
        it.putExtra("volume",sound_volume);
        it.putExtra("beep",beep);
        String path = SettingAdan.getPerString(context,"alert_salat_from_phone_path");
        int alert_salat_from = SettingAdan.getPerInt(context,"alert_salat_from") ;
        // A file path from the phone is sent only when the source setting is 1 and a path is
        // stored; otherwise an empty string goes in, so "path" is always present.
        if (alert_salat_from == 1 && !path.equals(""))it.putExtra("path",path);
        else it.putExtra("path","");

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context,ID,it,PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            am.cancel(pi);
            pi.cancel();
        }
        PendingIntent pi2 = PendingIntent.getBroadcast(context,ID,it,PendingIntent.FLAG_UPDATE_CURRENT);
        setSingleExactAlarm(am,cal,pi2);


    }
    
    /**
     * Picks the most precise call available for the API level, with no fallback when that call
     * throws.
     */
    @SuppressLint("NewApi")
    private void setSingleExactAlarm2(AlarmManager alarmManager ,Calendar cal ,PendingIntent pi) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pi);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pi);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pi);
        }
    }
    /**
     * On Lollipop and later with "alarm_clock_key" set, setAlarmClock is used, with pi as both the
     * show intent and the operation. An exception drops to setExactAndAllowWhileIdle (M and
     * later), then setExact, then set. Without that setting, the same chain starts at
     * setExactAndAllowWhileIdle. The last exception in each chain is swallowed, so if every call
     * fails no alarm is set and nothing is reported.
     */
    @SuppressLint("NewApi")
    public void setSingleExactAlarm(AlarmManager alarmManager ,Calendar cal ,PendingIntent pi) {
        Log.d("setAlarm",Build.VERSION.SDK_INT + "");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (SettingAdan.getPerBoolean(context,"alarm_clock_key")){
                try {
                    AlarmManager.AlarmClockInfo alarmClockInfo=new AlarmManager.AlarmClockInfo(cal.getTimeInMillis(), pi);
                    alarmManager.setAlarmClock(alarmClockInfo,pi);
                    Log.d("setAlarm","setAlarmClock:" + Build.VERSION.SDK_INT);

                }catch (Exception e)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        try{
                            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pi);}
                        catch (Exception ee){
                            try{
                                alarmManager.setExact(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pi);}
                            catch (Exception eee){
                                try {
                                    alarmManager.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pi);
                                }catch (Exception eeee){}
                            }
                        }
                    }
                    else
                    {
                        try{
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pi);}
                        catch (Exception ee){
                            try{
                                alarmManager.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pi);}
                            catch (Exception eee){}
                        }
                    }

                }

            }
            else
                {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try{
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pi);}
                    catch (Exception ee){
                        try{
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pi);}
                        catch (Exception eee){
                            try {
                                alarmManager.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pi);
                            }catch (Exception eeee){}
                        }
                    }

                } else {
                    try{
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pi);}
                    catch (Exception ee){
                        try {
                            alarmManager.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pi);
                        }catch (Exception eeee){}
                    }

                }
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Before Lollipop, KitKat and later get setExact, because plain set may be deferred
            // there; older versions have only set.
            try{alarmManager.setExact(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pi);}
            catch (Exception ee){
                try{
                    alarmManager.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pi);}
                catch (Exception eee){}

            }
        } else{
            try{alarmManager.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pi);}
            catch (Exception ee){}
        }
    }


}
