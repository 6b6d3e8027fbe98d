/*
 * Robolectric tests for the plug-in's first-run flag and for the messages RefferCommander sends to
 * a registered handler. The message tests register a recorder, trigger a send, then idle the main
 * looper before checking, because delivery only happens once the looper runs. The Play Store
 * referrer comes from PlayStoreStandIn, and it is absent unless a test installs it.
 */
package com.telvolor.crosspromoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list; entries read
     * "message | data".
     */
    private final List<String> received = new ArrayList<>();

    /** Registers a handler on the main thread, as Unity does, that records what it receives. */
    private void registerHandler() {
        RefferCommander.registerMessageHandler((message, data) -> received.add(message + " | " + data));
    }

    @Test
    public void firstRunCheckIsTrueOnlyOnce() {
        PluginCommander.init(context);
        assertTrue(PluginCommander.firstTimeGame());
        assertFalse(PluginCommander.firstTimeGame());
    }

    @Test
    public void refferFirstTimeGameIsTrueOnlyOnceAndSharesTheFlag() throws Exception {
        // Unity makes the commander through JNI, past its private constructor.
        Constructor<RefferCommander> constructor = RefferCommander.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        RefferCommander commander = constructor.newInstance(context);
        assertTrue(commander.FirstTimeGame());
        assertFalse(commander.FirstTimeGame());
        // The first call through RefferCommander has already spent the flag, so PluginCommander's
        // first call returns false here.
        PluginCommander.init(context);
        assertFalse(PluginCommander.firstTimeGame());
    }

    @Test
    public void bebSendsTheTestLinkThroughTheRegisteredHandler() {
        registerHandler();
        RefferCommander.beb();
        // Nothing is delivered until the main looper runs.
        assertTrue(received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("LINK REFFER | https://play.google.com/store/apps/details?id=zalupa"
                + "&referrer=utm_source%3Draft%26utm_medium%3Dplacement%26utm_term%3DvarriantName"), received);
    }

    @Test
    public void initSendsThePlayStoreReferrer() {
        // Installed before init so that init finds the store.
        PlayStoreStandIn.install(context, "utm_source=raft&utm_medium=placement");
        registerHandler();
        RefferCommander.init(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("REFFER IS GET | utm_source=raft&utm_medium=placement"), received);
    }

    @Test
    public void initWithoutPlayStoreSendsNothing() {
        registerHandler();
        RefferCommander.init(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());
    }
}
