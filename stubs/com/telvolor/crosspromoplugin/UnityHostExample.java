/*
 * Example host: plays the part of the Unity game that loads the plug-in (Unity is not on these
 * machines) and no more. main runs it under Robolectric; the README's exec:java command starts it,
 * with the Play Store's referrer as its argument (none: no Play Store).
 */
package com.telvolor.crosspromoplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample implements JavaMessageHandler {
    public static void main(String[] args) {
        // Robolectric loads this class again in its own class loader: hand the referrer on as a property.
        if (args.length > 0) System.setProperty("example.referrer", args[0]);
        Result result = JUnitCore.runClasses(UnityHostExample.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Robolectric's main thread never ends on its own.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Override
    public void onMessage(String message, String data) {
        System.out.println("Unity got " + message + ": " + data);
    }

    @Test
    public void playAsUnity() {
        Application context = RuntimeEnvironment.getApplication();
        RefferCommander.registerMessageHandler(this);
        PluginCommander.init(context);
        System.out.println("firstTimeGame: " + PluginCommander.firstTimeGame());
        System.out.println("firstTimeGame: " + PluginCommander.firstTimeGame());
        RefferCommander.beb();
        String referrer = System.getProperty("example.referrer");
        if (referrer != null) PlayStoreStandIn.install(context, referrer);
        RefferCommander.init(context);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
