/*
 * Checks that the notification service extension named in the manifest's meta-data can be built by
 * reflection and displays a notification it receives, using proxies for OneSignal's event and
 * notification.
 */
package ru.garsavik.android

import android.content.pm.PackageManager
import com.onesignal.notifications.IDisplayableMutableNotification
import com.onesignal.notifications.INotificationReceivedEvent
import com.onesignal.notifications.INotificationServiceExtension
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushNotifcationsExtensionTest {
    @Test
    fun extensionNamedInTheManifestDisplaysEveryNotification() {
        val app = RuntimeEnvironment.getApplication()
        // OneSignal reads the class name from this meta-data and makes it with its no-argument constructor.
        val name = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            .metaData.getString("com.onesignal.NotificationServiceExtension")
        // Fails here if the meta-data is absent or the class lacks an accessible no-argument
        // constructor.
        val extension = Class.forName(name!!).getDeclaredConstructor().newInstance() as INotificationServiceExtension

        var displayed = 0
        // Counts display calls and answers every method with null, which only suits methods with
        // no primitive return.
        val notification = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IDisplayableMutableNotification::class.java)) { _, m, _ ->
            if (m.name == "display") displayed++
            null
        } as IDisplayableMutableNotification
        val event = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(INotificationReceivedEvent::class.java)) { _, m, _ ->
            if (m.name == "getNotification") notification else null
        } as INotificationReceivedEvent
        extension.onNotificationReceived(event)
        // Exactly one display per received notification.
        assertEquals(1, displayed)
    }
}
