/*
 * No request is timed or recorded.
 */
package com.google.firebase.perf.network;

/**
 * Stand-in for Firebase Performance Monitoring's URL connection instrumentation (not served). The
 * real one wraps a connection to time its requests; this one hands back the connection it is given.
 */
public class FirebasePerfUrlConnection {

    public static Object instrument(Object urlConnection) {
        return urlConnection;
    }
}
