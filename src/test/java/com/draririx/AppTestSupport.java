package com.draririx;

import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The stand-in server of this test JVM, the app's URL settings pointed at it, and the device id a phone has. */
public final class AppTestSupport {
    private static StandInServer server;

    private AppTestSupport() {
    }

    /**
     * Starts the server on first use (on a free loopback port) and sets shanxing.api.url / shanxing.tts.url; gives
     * this test's device the ANDROID_ID every phone has (Robolectric's is null).
     */
    public static synchronized StandInServer server() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a0b1c2d3e4f50617");
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("shanxing.api.url", server.baseUrl());
            System.setProperty("shanxing.tts.url", server.ttsUrl());
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return server;
    }
}
