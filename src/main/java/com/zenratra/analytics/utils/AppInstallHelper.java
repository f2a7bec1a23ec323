/*
 * Tracks install age, total usage time and per-session active time in the disk cache, each under
 * its own key. Reads go straight to CacheManager, but writes are queued through saveAsync, so a
 * value just written may not yet be visible to a read that follows. The lifecycle callbacks in
 * ForeBackgroundManager drive it. On pause, the usage total, the active time and the pause
 * timestamp are saved. On resume, checkSession compares the time since the last pause with
 * DataAgent.sessionLimit, and if the limit is passed, clearActiveTime starts a new session.
 * Failures are swallowed and reported as 0 or false.
 */
package com.zenratra.analytics.utils;

import com.zenratra.analytics.DataAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppInstallHelper {

    /**
     * Saves the current time in seconds only when getAppInstallTime reports 0, meaning no install
     * time is stored. Returns true when the save was queued and false when a time already exists.
     */
    public static boolean setAppInstallTimeAt(){

        if (getAppInstallTime()==0){
            try{
                CacheManager.saveAsync("YiFans_AppInstallTime",System.currentTimeMillis()/1000);
                return true;
            }catch (Exception e){
            }
        }
        return false;
    }


    private static long getAppInstallTimeAt(){

        long appInstallTimeAt = 0;
        try{
            appInstallTimeAt = (long) CacheManager.getCache("YiFans_AppInstallTime");
        }catch (Exception e){
        }

        return appInstallTimeAt;
    }


    public static long getAppInstallTime(){
        long installTimeAt = getAppInstallTimeAt();
        //未初始化
        if (installTimeAt==0){
            return 0;
        }

        // Age in whole seconds. For example, a stored 1000 and a current 1600 give 600.
        return (System.currentTimeMillis()/1000)- installTimeAt;
    }

    static boolean setLifeTime(){

        long appUsedTime =getAppUseTime();

        try{
            CacheManager.saveAsync("YiFans_AppUsedTime",appUsedTime);
            return true;
        }catch (Exception e){
        }
        return false;
    }

    public static long getAppUseTime(){

        long appUsedTime =0;

        try{

            // Seconds since the last resume, plus the stored total. The 300 ms added before
            // dividing shifts the rounding: a 1,700 ms span gives (1700+300)/1000 = 2 s instead of
            // 1.
            appUsedTime=(System.currentTimeMillis()-ForeBackgroundManager.getInstance().toForeground+300)/1000;

            Object object = CacheManager.getCache("YiFans_AppUsedTime");

            if (object!=null){
                long appUsedTimeL = (long) object;
                appUsedTime +=appUsedTimeL;
            }

        }catch (Exception e){
            // Any failure, such as a stored value that is not a long, reports 0 rather than a
            // partial sum.
            appUsedTime = 0;
        }

        return appUsedTime;
    }

    public static boolean checkSession(){
        boolean isSession = false;
        try{

            Object active_date = CacheManager.getCache("YiFans_AppActiveDate");
            // No stored active date means no session was ever recorded, so the pause and active
            // times are reset and a date is stamped. These writes are queued, so the pause time
            // read just below may still be the old one.
            if (active_date==null){
                clearActiveTime();
            }

            Object pause_time = CacheManager.getCache("YiFans_AppPauseTime");

            if(pause_time!=null){
                long pause_time1=(long)pause_time;
                long second = System.currentTimeMillis() - pause_time1;
                // sessionLimit is in seconds and the gap is in milliseconds. With a limit of 30, a
                // gap above 30,000 ms counts as a new session.
                if(second > DataAgent.sessionLimit * 1000L){
                    //超过阈值,新会话
                    isSession = true;
                }
            }

        }catch (Exception e){
        }

        return isSession;
    }

    public static long getAppActiveTime(){

        long app_active_time = 0;

        try{
            Object object= CacheManager.getCache("YiFans_AppActiveTime");

            if(object!=null){
                app_active_time = (long) object;
            }

        }catch (Exception e){
        }

        return app_active_time;
    }

    public static long calcAppActiveTime(){

        long app_active_time = 0;

        try{

            // Whole seconds since the last resume are added to the active time stored at the last
            // pause.
            long create_duration = (System.currentTimeMillis()- ForeBackgroundManager.getInstance().toForeground)/1000;
            app_active_time = AppInstallHelper.getAppActiveTime() + create_duration ;

        }catch (Exception e){
        }

        return app_active_time;
    }

    public static long getAppPauseTime(){

        long pause_time = 0;
        try{
            Object pause_time_obj = CacheManager.getCache("YiFans_AppPauseTime");

            if(pause_time_obj!=null){
                pause_time = (long) pause_time_obj;
            }

        }catch (Exception e){
        }
        return pause_time;
    }

    public static String getAppActiveDate(){

        String active_date = "";

        try{
            Object obj = CacheManager.getCache("YiFans_AppActiveDate");

            active_date = (String) obj;

        }catch (Exception e){
        }

        return active_date;
    }

    public static void setActiveTime(){
        long activeTime =calcAppActiveTime();

        try {
            CacheManager.saveAsync("YiFans_AppActiveTime",activeTime);
        }catch (Exception e){
        }
    }

    public static void setAppPauseTime(){

        try{
            // Stored in milliseconds, unlike the usage and active times, which are in seconds;
            // checkSession relies on this unit.
            CacheManager.saveAsync("YiFans_AppPauseTime",System.currentTimeMillis());

        }catch (Exception e){
        }
    }

    public static void clearActiveTime(){
        try{
            // Resets the pause and active times to 0 and stamps a new active date, whose presence
            // checkSession later treats as proof that a session exists.
            CacheManager.saveAsync("YiFans_AppPauseTime",0);
            CacheManager.saveAsync("YiFans_AppActiveTime",0);
            String normalDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
            CacheManager.saveAsync("YiFans_AppActiveDate",normalDateStr);
        }catch (Exception e){
        }
    }

}
