package com.rentelix.marinetracking.utils;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.rentelix.marinetracking.fragment.Dashboard;

/**
 * Polls the logged-in device's events through Dashboard.eventcallback while it runs, so a changed
 * event count rings the notification sound. MainActivity starts it.
 */
public class MyService extends Service {

    // Time between two polls, in milliseconds
    static final long INTERVAL = 30000;

    Handler handler;
    Runnable poll;
    MediaPlayer mp;
    SessionManager session;

    @Override
    public void onCreate() {
        super.onCreate();
        session = new SessionManager(this);
        // The system's default notification sound. create returns null when it cannot be played;
        // eventcallback then still stores the new count, and its catch swallows the failed start.
        mp = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        handler = new Handler(Looper.getMainLooper());
        poll = new Runnable() {
            @Override
            public void run() {
                // Nothing is asked before login. The next poll is queued either way.
                if (session.isLoggedIn()) {
                    String devId = session.getUserDetails().get("devId");
                    new Dashboard().eventcallback(MyService.this, devId, mp, session);
                }
                handler.postDelayed(this, INTERVAL);
            }
        };
        // The first poll comes one interval after the start, as Dashboard loads the events itself.
        handler.postDelayed(poll, INTERVAL);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }
}
