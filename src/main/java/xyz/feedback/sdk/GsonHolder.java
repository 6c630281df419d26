/*
 * Holds the Gson behind dagger.Lazy, so it is built on the first get().
 */
package xyz.feedback.sdk;

import com.google.gson.Gson;

import dagger.Lazy;

public final class GsonHolder {
    public Lazy<Gson> gson;
}
