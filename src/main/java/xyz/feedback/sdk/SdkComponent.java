/*
 * Callers depend only on these two getters, not on how the graph is built.
 */
package xyz.feedback.sdk;

import android.content.Context;

/**
 * The SDK's graph as seen from outside: the SDK version and the application context.
 */
public interface SdkComponent {
    String getVersion();

    Context getContext();
}
