package com.rentelix.marinetracking.utils;

/**
 * Values shared by every screen, and the service method names that are appended to
 * BuildConfig.BASEURL.
 */
public class AppConst {

    /**
     * Last known connection state. Screens set it from ConnectivityReceiver and read it before
     * sending a request.
     */
    public static boolean isConnected;
    /**
     * 0 until Dashboard.eventcallback first stores a changed event count. That first change only
     * rings; later changes also show the list.
     */
    public static int firsttime;
    /**
     * Set to 1 once the missing-sensor alert has been shown.
     */
    public static int sensor;

    public static final String LoginUrl = "Login";
    public static final String GetAssetInfoUrl = "GetAssetInfo";
    public static final String GetGeofenceByCustomerIdUrl = "GetGeofenceByCustomerId";
    public static final String GetPOIByCustomerIddUrl = "GetPOIByCustomerId";
    public static final String GetRouteUrl = "GetRoute";
    public static final String GetEventsUrl = "GetEvents";
    public static final String GetColorUrl = "GetColors";
    public static final String SendSOSUrl = "SendSOS";
    public static final String SendEmailUrl = "SendEmail";
    public static final String FishTypeUrl = "GetFishType";
    public static final String SaveFishCatchUrl = "SaveFishCatch";
    public static final String GetCatchDetailsUrl = "GetCatchDetails";
    public static final String GetFishTransactionUrl = "GetFishTransaction";
    // Chat: the device's messages, and sending one
    public static final String GetMessagesUrl = "GetMessages";
    public static final String SendMessageUrl = "SendMessage";
}
