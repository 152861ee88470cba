package com.rentelix.marinetracking.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the login, the asset info and the last event count in one private SharedPreferences
 * file, so they survive a restart of the app.
 */
public class SessionManager {

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private static final String PREF_NAME = "MarineTrackingPref";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String IS_ASSETINFO = "IsAssetInfo";
    private static final String KEY_DEVID = "devId";
    private static final String KEY_ACTKEY = "actKey";
    private static final String KEY_ASSETNAME = "assetname";
    private static final String KEY_ASSETID = "assetid";
    private static final String KEY_ASSETTYPE = "assettype";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LNG = "lng";
    private static final String KEY_EVENTLENGTH = "eventlength";

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Stores the device id and activation key and marks the session as logged in.
     */
    public void createLoginSession(String devId, String actKey) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_DEVID, devId);
        editor.putString(KEY_ACTKEY, actKey);
        editor.commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Keys "devId" and "actKey". A value never stored is null.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_DEVID, pref.getString(KEY_DEVID, null));
        user.put(KEY_ACTKEY, pref.getString(KEY_ACTKEY, null));
        return user;
    }

    /**
     * Stores the asset's name, id, type and position, and marks the asset info as stored.
     */
    public void createAssetInfoSession(String assetname, String assetid, String assettype, String lat, String lng) {
        editor.putBoolean(IS_ASSETINFO, true);
        editor.putString(KEY_ASSETNAME, assetname);
        editor.putString(KEY_ASSETID, assetid);
        editor.putString(KEY_ASSETTYPE, assettype);
        editor.putString(KEY_LAT, lat);
        editor.putString(KEY_LNG, lng);
        editor.commit();
    }

    public boolean isAssetInfo() {
        return pref.getBoolean(IS_ASSETINFO, false);
    }

    /**
     * Keys "assetname", "assetid", "assettype", "lat" and "lng". A value never stored is null.
     */
    public HashMap<String, String> getAssetInfo() {
        HashMap<String, String> asset = new HashMap<String, String>();
        asset.put(KEY_ASSETNAME, pref.getString(KEY_ASSETNAME, null));
        asset.put(KEY_ASSETID, pref.getString(KEY_ASSETID, null));
        asset.put(KEY_ASSETTYPE, pref.getString(KEY_ASSETTYPE, null));
        asset.put(KEY_LAT, pref.getString(KEY_LAT, null));
        asset.put(KEY_LNG, pref.getString(KEY_LNG, null));
        return asset;
    }

    /**
     * Stores the number of events last seen, which eventcallback compares against.
     */
    public void createEventLength(int length) {
        editor.putInt(KEY_EVENTLENGTH, length);
        editor.commit();
    }

    /**
     * 0 until a count has been stored.
     */
    public int getEventLength() {
        return pref.getInt(KEY_EVENTLENGTH, 0);
    }
}
