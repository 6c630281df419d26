// Stand-in for Flutter's FlutterActivity: it draws nothing. onCreate makes an engine (kept across a
// re-creation for a configuration change), lets configureFlutterEngine register the plug-ins, and
// attaches the engine's plug-ins to this activity; onDestroy detaches them.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = (FlutterEngine) getLastNonConfigurationInstance();
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
            configureFlutterEngine(flutterEngine);
        }
        flutterEngine.getPlugins().attachToActivity(this);
    }

    /** As in Flutter, registers the plug-ins that the Flutter tool lists in GeneratedPluginRegistrant. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (ReflectiveOperationException e) {
            // Flutter only logs when the registrant is missing or fails; here onCreate ends with
            // this exception.
            throw new IllegalStateException("Plug-ins could not be registered", e);
        }
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        flutterEngine.getPlugins().detachFromActivity(isChangingConfigurations());
        if (!isChangingConfigurations()) {
            flutterEngine.destroy();
        }
        super.onDestroy();
    }
}
