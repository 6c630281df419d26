/*
 * OneSignal notification service extension that displays each received notification as it arrives,
 * with no filtering or changes.
 */
package ru.garsavik.android

import androidx.annotation.Keep
import com.onesignal.notifications.INotificationReceivedEvent
import com.onesignal.notifications.INotificationServiceExtension

@Keep
class PushNotifcationsExtension : INotificationServiceExtension {
  override fun onNotificationReceived(event: INotificationReceivedEvent) {
    event.notification.display()
  }
}
