// Stand-in for Flutter's plug-in registry: attaches each added plug-in to the engine, and the
// ActivityAware ones to the activity that hosts the engine.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.util.Log;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import java.util.ArrayList;
import java.util.List;

public class PluginRegistry {
    private static final String TAG = "FlutterEngine";
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private ActivityPluginBinding activity;
    private boolean detachedForConfigChanges;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    public void add(FlutterPlugin plugin) {
        // Flutter skips, with a log entry, a plug-in whose class is already added; here a
        // duplicate is attached again.
        plugins.add(plugin);
        Log.i(TAG, plugin.getClass().getName() + " attached to the engine");
        plugin.onAttachedToEngine(binding);
        if (activity != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activity);
        }
    }

    public void attachToActivity(Activity host) {
        // Flutter first detaches whatever it was attached to; this only replaces the binding.
        activity = new ActivityPluginBinding(host);
        Log.i(TAG, "plug-ins attached to " + host.getClass().getName());
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                if (detachedForConfigChanges) {
                    ((ActivityAware) plugin).onReattachedToActivityForConfigChanges(activity);
                } else {
                    ((ActivityAware) plugin).onAttachedToActivity(activity);
                }
            }
        }
        detachedForConfigChanges = false;
    }

    public void detachFromActivity(boolean forConfigChanges) {
        activity = null;
        detachedForConfigChanges = forConfigChanges;
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                if (forConfigChanges) {
                    ((ActivityAware) plugin).onDetachedFromActivityForConfigChanges();
                } else {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
        }
    }

    public void removeAll() {
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
