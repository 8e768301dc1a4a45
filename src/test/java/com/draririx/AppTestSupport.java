package com.draririx;

import standin.StandInServer;

/** The stand-in server of this test JVM, and the app's URL settings pointed at it. */
public final class AppTestSupport {
    private static StandInServer server;

    private AppTestSupport() {
    }

    /** Starts the server on first use (on a free loopback port) and sets shanxing.api.url / shanxing.tts.url. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("shanxing.api.url", server.baseUrl());
            System.setProperty("shanxing.tts.url", server.ttsUrl());
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return server;
    }
}
