/*
 * Holds the NetworkApi behind dagger.Lazy, so it is built on the first get().
 */
package xyz.feedback.sdk;

import dagger.Lazy;

import feedback.ui.NetworkApi;

public final class ApiHolder {
    public Lazy<NetworkApi> networkApi;
}
