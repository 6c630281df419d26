/*
 * Flutter host activity that sets the MapKit API key before the Flutter engine is configured, and
 * starts the IxreNia SDK with the application once the activity is created.
 */
package ru.garsavik.android

import android.os.Bundle
import com.yandex.mapkit.MapKitFactory
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import ixrenia.IxreNiaInitializer

class MainActivity: FlutterActivity() {
  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    try {
      // An AssertionError thrown here is swallowed, so the engine is still configured by the super
      // call below.
      MapKitFactory.setApiKey("YOUR_MAPKIT_API_KEY")
    } catch (e: AssertionError) {
      // ignored
    }

    super.configureFlutterEngine(flutterEngine)
  }

  override fun onCreate(savedInstanceState: Bundle?)
  {
    super.onCreate(savedInstanceState);
    IxreNiaInitializer.initialize(application, "YOUR_IXRENIA_APP_ID", null);
  }
}
