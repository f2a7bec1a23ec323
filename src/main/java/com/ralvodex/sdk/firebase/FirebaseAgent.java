package com.ralvodex.sdk.firebase;

import android.app.Activity;
import android.content.Intent;

import com.zenratra.analytics.firebase.FirebaseSdkAgent;
import com.zenratra.analytics.modle.CurrentUser;

import java.util.Map;

/**
 * firebase api
 *
 * Firebase User:
 * singInWithEmail
 * singInWithFacebook
 * singInWithGoogle
 *
 * Realtime DB:
 * save configs
 * query  configs
 *
 * Remote configs
 */
public class FirebaseAgent {

    /**
     * get current auth user
     * @return the current user, or null if none is signed in
     */
    public static FireUser getCurrentUser(){
        // Only uid, displayName, email and phoneNumber are copied onto a new FireUser. A null from
        // the SDK is returned as null.
        CurrentUser user = FirebaseSdkAgent.getCurrentUser();
        if(user==null) return null;
        FireUser fireUser = new FireUser();
        fireUser.uid = user.uid;
        fireUser.displayName = user.displayName;
        fireUser.email = user.email;
        fireUser.phoneNumber = user.phoneNumber;

        return fireUser;
    }

    /**
     * sign out current user account
     */
    public static void signOut(){
        FirebaseSdkAgent.signOut();
    }


    /**
     * Init and create a user account
     */
    public static void createUserWithEmailAndPassword(String email, String password, final SignListener listener){
        // The call passes straight through and returns nothing, so any outcome can only reach the
        // caller through the listener.
        FirebaseSdkAgent.createUserWithEmailAndPassword(email,password,listener);
    }

    /**
     * sign in with a user account
     * @param email
     * @param password
     * @param listener
     */
    public static void signInWithEmailAndPassword(String email, String password, final SignListener listener){
        FirebaseSdkAgent.signInWithEmailAndPassword(email,password,listener);
    }

    /**
     * Write into Realtime DB of  current auth user.
     * @param value value to write
     * @return boolean
     */
    public static boolean writeCurrentUserConfigs(Object value, RDBSaveListener listener) {
        // The boolean is the SDK's own result, returned unchanged.
        return FirebaseSdkAgent.writeCurrentUserConfigs(value,listener);
    }

    /**
     * Read from Realtime DB of  current auth user.
     * @param cls your cls
     */
    public static <T> void getCurrentUserConfigs(final Class<T> cls, final RDBQueryListener listener){
        // This overload passes cls on to the SDK. The overload below passes no type.
        FirebaseSdkAgent.getCurrentUserConfigs(cls, listener);
    }

    /**
     * Read from Realtime DB of  current auth user.
     */
    public static void getCurrentUserConfigs(final RDBQueryListener listener){
        FirebaseSdkAgent.getCurrentUserConfigs(listener);
    }

    /**
     * <br>
     * Write into Realtime DB.
     * @param path /path
     * @param key  key
     * @param value  value
     * @return boolean
     */
    public static boolean writeDBConfigs(String path, String key, Object value, RDBSaveListener listener) {
        return FirebaseSdkAgent.writeConfigs(path,key,value,listener);
    }
    /**
     * Read from Realtime DB by key.
     * @param path /path
     * @param key  key
     * @param cls  your dataobject
     */
    public static <T> void getDBConfigs(String path,String key, final Class<T> cls, final RDBQueryListener listener){
        FirebaseSdkAgent.getConfigs(path,key,cls,listener);
    }

    /**
     * Read from Realtime DB by path and key.
     * @param path /path
     * @param key  key
     */
    public static void getDBConfigs(String path,String key, final RDBQueryListener listener){
        FirebaseSdkAgent.getConfigs(path,key,listener);
    }




    /**
     * ================ Sign in ===========================
     */


    /**
     * sign in with google
     * @param activity
     * @param listener
     */
    public static void  signInWithGoogle(Activity activity, final SignListener listener){
        FirebaseSdkAgent.signInWithGoogle(activity,listener);
    }

    /**
     * Forward the Activity's onActivityResult arguments here unchanged. signInWithGoogle itself
     * returns nothing, so the outcome can only come back through its listener.
     */
    public static void signInWithGoogleOnActivityResult(int requestCode,int resultCode, Intent data){
        FirebaseSdkAgent.signInWithGoogleOnActivityResult(requestCode,resultCode,data);
    }

    /**
     * sign in with facebook
     * @param activity
     * @param listener
     */
    public static void signInWithFacebook(Activity activity,final SignListener listener){
        FirebaseSdkAgent.signInWithFacebook(activity,listener);
    }
    /**
     * Forward the Activity's onActivityResult arguments here unchanged. signInWithFacebook itself
     * returns nothing, so the outcome can only come back through its listener.
     */
    public static void signInWithFacebookOnActivityResult(int requestCode, int resultCode, Intent data){
        FirebaseSdkAgent.signInWithFacebookOnActivityResult(requestCode,resultCode,data);
    }








    /**
     * ================ Remote configs ===========================
     */


    /**
     * Init firebase RemoteConfig
     */
    public static boolean initRemoteCofigs(final Map<String,Object> defaultMaps){
        // defaultMaps is handed on as is, with no checking here. The boolean is the SDK's result.
        return FirebaseSdkAgent.initRemoteCofigs(defaultMaps);
    }

    /**
     * get firebase RemoteConfig
     */
    public static void getRemoteCofigs(RemoteConfigCallBack callBack){
        FirebaseSdkAgent.getRemoteCofigs(callBack);
    }



}
