/*
 * Answers whether the game runs for the first time, via a boolean flag in the app's private
 * SharedPreferences named after the package. init must be called before firstTimeGame, which goes
 * through the static instance that init stores.
 */
package com.telvolor.crosspromoplugin;

import android.content.Context;
import android.content.SharedPreferences;

public class PluginCommander {
    private static PluginCommander _instance;
    private RefferCommander _refReceiver;
    private Context context;

    public PluginCommander(Context _context) {
        context = _context;
    }
    
    public static void init(Context _context) {
        _instance = new PluginCommander(_context);
    }


    public static boolean firstTimeGame() {
        return _instance.invokeFirstTimeGame();
    }


    private boolean invokeFirstTimeGame() {

        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // An absent key counts as a first run; once false is written, later calls return false.
        boolean firstRun = prefs.getBoolean("firstrun", true);
        if (firstRun) {
            prefs.edit().putBoolean("firstrun", false).apply();
            return true;
        }
        else return false;
    }

    public void TestBool()
    {

    }
}
