/*
 * A public field, set from outside, that holds the SharedPrefApi.
 */
package xyz.feedback.sdk;

import feedback.ui.SharedPrefApi;

public final class PrefHolder {
    public SharedPrefApi prefApi;
}
