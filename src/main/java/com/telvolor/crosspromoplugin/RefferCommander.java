/*
 * Fetches the Play install referrer and passes it, as a message and data pair, to a registered
 * handler on a looper thread. init builds an instance that connects an InstallReferrerClient; once
 * setup succeeds, the referrer string goes to SendMessageToUnity. That method posts a call to the
 * static JavaMessageHandler through the static Handler made by registerMessageHandler, and
 * messages posted before that registration are dropped. The class also keeps a first-run flag in
 * SharedPreferences and can split an intent's referrer extra into decoded values.
 */
package com.telvolor.crosspromoplugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.net.URLDecoder;
import java.util.HashMap;

public class RefferCommander implements InstallReferrerStateListener {
    private static String testLink = "https://play.google.com/store/apps/details?id=zalupa&referrer=utm_source%3Draft%26utm_medium%3Dplacement%26utm_term%3DvarriantName";
    private InstallReferrerClient mReferrerClient;
    private Context context;
    private static JavaMessageHandler javaMessageHandler;
    private static Handler unityMainThreadHandler;
    private static String [] arrrString;
    
    private RefferCommander(Context _context)
    {
        context = _context;
    }

    /**
     * Stores no instance; the new object is only handed to the client as its listener.
     */
    public static void init(Context _context)
    {
        new RefferCommander(_context).CreateReferalClient(_context);
    }

    public void CreateReferalClient( Context context) {
         mReferrerClient = InstallReferrerClient.newBuilder(context).build();
         this.mReferrerClient.startConnection(this);
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode)
    {
        // Codes other than OK send nothing, yet the connection is still ended below.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established.
                ReferrerDetails response = null;
                try {
                    response = mReferrerClient.getInstallReferrer();
                    String referrerLink = response.getInstallReferrer();
                    SendMessageToUnity("REFFER IS GET", referrerLink);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
           default:
                break;
        }
        mReferrerClient.endConnection();
    }

    /**
     * On disconnect the same client reconnects with this listener, which leads back to the setup
     * callback.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {this.mReferrerClient.startConnection(this);}

    // Метод для регистрации обработчика сообщений
    public static void registerMessageHandler(JavaMessageHandler handler) {
        javaMessageHandler = handler;
        // Handler() binds to the calling thread's looper, so that thread runs later posts; only
        // the first registration sets it.
        if (unityMainThreadHandler == null)
            unityMainThreadHandler = new Handler();
    }

    // Метод для выполнения действий в главном потоке Unity
    private static void runOnUnityThread(Runnable runnable) {
        // Without a registered Handler the runnable is discarded.
        if (unityMainThreadHandler != null && runnable != null) {
            unityMainThreadHandler.post(runnable);
        }
    }

    public static void beb()
    {
        SendMessageToUnity("LINK REFFER", testLink);
    }

    public boolean FirstTimeGame()
    {
    SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    boolean firstRun = prefs.getBoolean("firstrun", true);
    if (firstRun) {
      prefs.edit().putBoolean("firstrun", false).apply();
      return true;
    }
        else return false;
    }

    /**
     * For referrer "a=1&b=x%20y" the result is {1, x y} in HashMap order. Keys are lost and a
     * repeated key keeps its last value. A pair without '=' throws, and the exception is caught,
     * so only the pairs before it are returned.
     */
    static String [] SplitReferrer(Intent intent) {
        HashMap<String, String> pairs = new HashMap<String, String>();
        try {
            if (intent.hasExtra("referrer")) {
                String referrer_field = intent.getStringExtra("referrer");
                String[] values = referrer_field.split("&");
                for (String next: values) {
                    String[] keys = next.split("=");
                    pairs.put(URLDecoder.decode(keys[0]), URLDecoder.decode(keys[1]));
                }
            }
        } catch (Exception e) {
            Log.d("ERROR", "link is empty or invalid");
        }
        return pairs.values().toArray(new String[pairs.values().size()]);
    }

    private static void SendMessageToUnity(String message, String data) {
        runOnUnityThread(new Runnable() {
            @Override
            public void run() {
                // Отправка сообщения через интерфейс
                if (javaMessageHandler != null) {
                    // The handler is read when the runnable runs, not when it was posted.
                    javaMessageHandler.onMessage(message, data);
                }
            }
        });
    }

}
