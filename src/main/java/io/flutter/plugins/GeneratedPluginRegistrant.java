/*
 * Adds a new IxreNiaPlugin instance to the given engine's plug-ins, so each engine passed in gets
 * its own instance.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The plug-ins of the app, registered with each new engine. The Flutter tool generates this file
 * from the app's pubspec.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new ixrenia.IxreNiaPlugin());
    }
}
