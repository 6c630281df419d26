/*
 * Connects a Flutter method channel named "ux_feedback" to the IxreNia SDK singleton on Android.
 * Dart calls arrive at onMethodCall, which dispatches by method name to private handlers. These
 * handlers read the call's arguments, convert them, and either write them into the SDK's settings,
 * theme or properties, or start and stop a campaign. The channel and two listener objects are
 * created together in onAttachedToEngine and then shared: setup hands the listeners to the SDK,
 * the activity callbacks keep the log listener's activity current, and detaching from the engine
 * clears them again. Every SDK access goes through getSdk() with safe calls, so when it returns
 * null the handlers change nothing but still answer success.
 */
package ixrenia

import android.util.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import ru.ixrenia.pub.sdk.UxFbAttributes
import ru.ixrenia.pub.sdk.UxFbTargetPlatform
import ru.ixrenia.pub.sdk.IxreNia

class IxreNiaPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {

  /**
   * Assigned only in onAttachedToEngine, so every handler and activity callback depends on that
   * callback having run first.
   */
  private lateinit var channel : MethodChannel
  /**
   * Built on the channel; the SDK receives it only when Dart calls setup, and loses it again in
   * onDetachedFromEngine.
   */
  private lateinit var campaignListener: CampaignEventsListener
  /**
   * Also tracks the current activity through the four ActivityAware callbacks below.
   */
  private lateinit var logListener: LogListener
  private val tag = "IxreNia"
  
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The name must match the channel name used on the Dart side, or no call reaches this handler.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "ux_feedback")
    channel.setMethodCallHandler(this)
    // Created after the channel is assigned because both listeners are constructed with it.
    campaignListener = CampaignEventsListener(channel)
    logListener = LogListener(channel)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    // Flutter attaches a plugin to the engine before the activity, so logListener is already
    // initialized here.
    logListener.setActivity(binding.activity)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // Method names with no branch get notImplemented, which the Dart side sees as a missing plugin
    // implementation.
    when (call.method) {
      "setup" -> {
        setup(call, result)
      }
      "setTheme" -> {
        setTheme(call, result)
      }
      "sendEvent" -> {
        sendEvent(call, result)
      }
      "setProperties" -> {
        setProperties(call, result)
      }
      "setSettings" -> {
        setSettings(call, result)
      }
      "stopCampaign" -> {
        stopCampaign(call, result)
      }
      else -> result.notImplemented()
    }
  }


  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Stops delivery of further Dart calls to this instance before the SDK's listeners are
    // cleared.
    channel.setMethodCallHandler(null)
    // The SDK outlives the engine, so it drops the listeners that send on this channel.
    IxreNia.getSdk()?.logListener = null
    IxreNia.getSdk()?.campaignListener = null
  }

  override fun onDetachedFromActivityForConfigChanges() {
    // Drops the activity while it is being recreated; onReattachedToActivityForConfigChanges
    // supplies the new one.
    logListener.setActivity(null)
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    logListener.setActivity(binding.activity)
  }

  override fun onDetachedFromActivity() {
    logListener.setActivity(null)
  }

  private fun sendEvent(call: MethodCall, result: Result) {
    // Reading as Any and then casting with as? turns a missing or non-string event into a BAD_ARGS
    // error rather than a cast exception.
    val event = call.argument<Any>("event") as? String
    if (event == null) {
      result.error("BAD_ARGS", "Wrong arg event", null)
      return
    }
    // A missing or non-list value leaves the attribute set empty, and the campaign is still
    // started with the event name alone.
    val attributes = call.argument<Any>("attributes") as? List<Map<String, Any>>
    // One formatter serves every attribute in this call; its time zone is reset for each string
    // before it parses.
    val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS", Locale.getDefault());
    val uxFbAttributes = UxFbAttributes()
    attributes?.forEach {
        // Entries without a string name are skipped, and the remaining entries are still
        // processed.
        val name = it["name"] as? String ?: return@forEach
        val value = it["value"]
        // Values of any other type, such as null, a Long or a nested list or map, match no branch
        // and are dropped silently.
        when(value) {
            is String -> {
                // Strings that parse as dates are sent as date attributes
                val date = try {
                    // Dart's ISO form is read to the millisecond (its microseconds cut off), in UTC
                    // when it ends with Z.
                    formatter.timeZone = if (value.endsWith("Z")) TimeZone.getTimeZone("UTC") else TimeZone.getDefault()
                    // Only the first 23 characters are parsed, which covers the date, the time and
                    // three fraction digits. For "…T10:15:30.123456Z" the parser sees
                    // "…T10:15:30.123", so the extra digits and the Z are cut off, and the Z only
                    // picks UTC above.
                    formatter.parse(value.take(23))
                } catch (e: Exception) {
                    // Any string that fails to parse falls back to being sent as plain text below.
                    null
                }
                if (date != null) {
                    uxFbAttributes.addValue(name, date)
                } else {
                    uxFbAttributes.addValue(name, value)
                }
            }
            is Int -> {
                uxFbAttributes.addValue(name, value)
            }
            is Double -> {
                uxFbAttributes.addValue(name, value)
            }
            is Boolean -> {
                uxFbAttributes.addValue(name, value)
            }
        }
    }
    // The event and its attributes go to the SDK together; with no SDK the call is a no-op but
    // still answers success.
    IxreNia.getSdk()?.startCampaign(event, uxFbAttributes)
    result.success(null)
  }

  private fun setProperties(call: MethodCall, result: Result) {
    // Only a missing or non-map argument is rejected; an empty map succeeds and changes nothing.
    val properties = call.argument<Any>("properties") as? Map<String, Any>
    if (properties == null) {
      result.error("BAD_ARGS", "Wrong arg properties", null)
      return
    }

    properties.forEach {
        // Every value is stored as its toString form, so 5 becomes "5" and true becomes "true".
        // Existing keys are overwritten, and keys not sent are left as they are.
        IxreNia.getSdk()?.properties?.put(it.key, it.value.toString())
    }
    result.success(null)
  }

  private fun setSettings(call: MethodCall, result: Result) {
    // Every setting is optional: a key that is absent or null leaves the SDK's current value
    // untouched.
    val globalDelayTimer = call.argument<Int>("globalDelayTimer")
    if (globalDelayTimer != null) {
        IxreNia.getSdk()?.settings?.startGlobalDelayTimer = globalDelayTimer
    }

    val slideInUiBlocked= call.argument<Boolean>("slideInUiBlocked")
    if (slideInUiBlocked != null) {
        IxreNia.getSdk()?.settings?.slideInUiBlocked = slideInUiBlocked
    }

    val debugEnabled= call.argument<Boolean>("debugEnabled")
    if (debugEnabled != null) {
        IxreNia.getSdk()?.settings?.debugEnabled = debugEnabled
    }

    val slideInUiBlackoutColor = call.argument<String>("slideInUiBlackoutColor")
    if (slideInUiBlackoutColor != null) {
        // Colors are applied by setting hexString on the SDK's existing color object; if that
        // object is null the value is ignored.
        IxreNia.getSdk()?.settings?.slideInUiBlackoutColor?.let {
            it.hexString = slideInUiBlackoutColor
        }
    }

    val slideInUiBlackoutOpacity= call.argument<Int>("slideInUiBlackoutOpacity")
    if (slideInUiBlackoutOpacity != null) {
        IxreNia.getSdk()?.settings?.slideInUiBlackoutOpacity = slideInUiBlackoutOpacity
    }

    val slideInUiBlackoutBlur= call.argument<Int>("slideInUiBlackoutBlur")
    if (slideInUiBlackoutBlur != null) {
        IxreNia.getSdk()?.settings?.slideInUiBlackoutBlur = slideInUiBlackoutBlur
    }

    val popupUiBlackoutColor = call.argument<String>("popupUiBlackoutColor")
    if (popupUiBlackoutColor != null) {
        IxreNia.getSdk()?.settings?.popupUiBlackoutColor?.let {
            it.hexString = popupUiBlackoutColor
        }
    }

    val popupUiBlackoutOpacity= call.argument<Int>("popupUiBlackoutOpacity")
    if (popupUiBlackoutOpacity != null) {
        IxreNia.getSdk()?.settings?.popupUiBlackoutOpacity = popupUiBlackoutOpacity
    }

    val popupUiBlackoutBlur= call.argument<Int>("popupUiBlackoutBlur")
    if (popupUiBlackoutBlur != null) {
        IxreNia.getSdk()?.settings?.popupUiBlackoutBlur = popupUiBlackoutBlur
    }

    // The Dart value arrives as a double and is truncated toward zero, so 2.9 becomes 2.
    val socketTimeout= call.argument<Double>("socketTimeout")?.toInt()
    if (socketTimeout != null) {
        IxreNia.getSdk()?.settings?.socketTimeout = socketTimeout
    }

    val retryTimeout= call.argument<Double>("retryTimeout")?.toInt()
    if (retryTimeout != null) {
        IxreNia.getSdk()?.settings?.retryTimeout = retryTimeout
    }

    val retryCount= call.argument<Int>("retryCount")
    if (retryCount != null) {
        IxreNia.getSdk()?.settings?.retryCount = retryCount
    }

    val fieldsEventEnabled= call.argument<Boolean>("fieldsEventEnabled")
    if (fieldsEventEnabled != null) {
        IxreNia.getSdk()?.settings?.fieldsEventEnabled = fieldsEventEnabled
    }

    // The platform and its version are written on every setSettings call, whether or not any other
    // argument was sent.
    IxreNia.getSdk()?.settings?.targetPlatform = UxFbTargetPlatform.valueOf("FLUTTER")
    IxreNia.getSdk()?.settings?.targetPlatformVersion = "2.8.1"
    
    // Unknown keys are ignored and no value is range-checked here, so the call always answers
    // success.
    result.success(null)
  }

  private fun setTheme(call: MethodCall, result: Result) {
    // Theme keys follow the same rule as settings: each one present overwrites a single SDK theme
    // field, and absent ones are left alone.
    val text03Color = call.argument<String>("text03Color")
    if (text03Color != null) {
      IxreNia.getSdk()?.theme?.text03Color?.let {
        it.hexString = text03Color
      }
    }

    val inputBorderColor = call.argument<String>("inputBorderColor")
    if (inputBorderColor != null) {
      IxreNia.getSdk()?.theme?.inputBorderColor?.let {
        it.hexString = inputBorderColor
      }
    }

    val iconColor = call.argument<String>("iconColor")
    if (iconColor != null) {
      IxreNia.getSdk()?.theme?.iconColor?.let {
        it.hexString = iconColor
      }
    }

    val btnBgColorActive = call.argument<String>("btnBgColorActive")
    if (btnBgColorActive != null) {
      IxreNia.getSdk()?.theme?.btnBgColorActive?.let {
        it.hexString = btnBgColorActive
      }
    }

    // Border radii are whole dp values, written to the dpValue of the SDK's existing radius
    // object.
    val btnBorderRadius = call.argument<Int>("btnBorderRadius")
    if (btnBorderRadius != null) {
      IxreNia.getSdk()?.theme?.btnBorderRadius?.let {
        it.dpValue = btnBorderRadius
      }
    }

    val errorColorSecondary = call.argument<String>("errorColorSecondary")
    if (errorColorSecondary != null) {
      IxreNia.getSdk()?.theme?.errorColorSecondary?.let {
        it.hexString = errorColorSecondary
      }
    }

    val errorColorPrimary = call.argument<String>("errorColorPrimary")
    if (errorColorPrimary != null) {
      IxreNia.getSdk()?.theme?.errorColorPrimary?.let {
        it.hexString = errorColorPrimary
      }
    }

    val mainColor = call.argument<String>("mainColor")
    if (mainColor != null) {
      IxreNia.getSdk()?.theme?.mainColor?.let {
        it.hexString = mainColor
      }
    }

    val controlBgColorActive = call.argument<String>("controlBgColorActive")
    if (controlBgColorActive != null) {
      IxreNia.getSdk()?.theme?.controlBgColorActive?.let {
        it.hexString = controlBgColorActive
      }
    }

    val formBorderRadius = call.argument<Int>("formBorderRadius")
    if (formBorderRadius != null) {
      IxreNia.getSdk()?.theme?.formBorderRadius?.let {
        it.dpValue = formBorderRadius
      }
    }

    val inputBgColor = call.argument<String>("inputBgColor")
    if (inputBgColor != null) {
      IxreNia.getSdk()?.theme?.inputBgColor?.let {
        it.hexString = inputBgColor
      }
    }

    val text01Color = call.argument<String>("text01Color")
    if (text01Color != null) {
      IxreNia.getSdk()?.theme?.text01Color?.let {
        it.hexString = text01Color
      }
    }

    val controlBgColor = call.argument<String>("controlBgColor")
    if (controlBgColor != null) {
      IxreNia.getSdk()?.theme?.controlBgColor?.let {
        it.hexString = controlBgColor
      }
    }

    val controlIconColor = call.argument<String>("controlIconColor")
    if (controlIconColor != null) {
      IxreNia.getSdk()?.theme?.controlIconColor?.let {
        it.hexString = controlIconColor
      }
    }

    val btnBgColor = call.argument<String>("btnBgColor")
    if (btnBgColor != null) {
      IxreNia.getSdk()?.theme?.btnBgColor?.let {
        it.hexString = btnBgColor
      }
    }

    val text02Color = call.argument<String>("text02Color")
    if (text02Color != null) {
      IxreNia.getSdk()?.theme?.text02Color?.let {
        it.hexString = text02Color
      }
    }

    val btnTextColor = call.argument<String>("btnTextColor")
    if (btnTextColor != null) {
      IxreNia.getSdk()?.theme?.btnTextColor?.let {
        it.hexString = btnTextColor
      }
    }

    val bgColor = call.argument<String>("bgColor")
    if (bgColor != null) {
      IxreNia.getSdk()?.theme?.bgColor?.let {
        it.hexString = bgColor
      }
    }

    // Font sizes and weights come as doubles and are truncated, so 17.8 becomes 17 dp. The size
    // lives in a nested size object, while the weight is set on the font itself.
    val fontH1Size = call.argument<Double>("fontH1Size")?.toInt()
    if (fontH1Size != null) {
      IxreNia.getSdk()?.theme?.fontH1?.size?.let {
        it.dpValue = fontH1Size
      }
    }

    val fontH1Weight = call.argument<Double>("fontH1Weight")?.toInt()
    if (fontH1Weight != null) {
      IxreNia.getSdk()?.theme?.fontH1?.let {
        it.weight = fontH1Weight
      }
    }

    val fontH2Size = call.argument<Double>("fontH2Size")?.toInt()
    if (fontH2Size != null) {
      IxreNia.getSdk()?.theme?.fontH2?.size?.let {
        it.dpValue = fontH2Size
      }
    }

    val fontH2Weight = call.argument<Double>("fontH2Weight")?.toInt()
    if (fontH2Weight != null) {
      IxreNia.getSdk()?.theme?.fontH2?.let {
        it.weight = fontH2Weight
      }
    }

    val fontP1Size = call.argument<Double>("fontP1Size")?.toInt()
    if (fontP1Size != null) {
      IxreNia.getSdk()?.theme?.fontP1?.size?.let {
        it.dpValue = fontP1Size
      }
    }

    val fontP1Weight = call.argument<Double>("fontP1Weight")?.toInt()
    if (fontP1Weight != null) {
      IxreNia.getSdk()?.theme?.fontP1?.let {
        it.weight = fontP1Weight
      }
    }

    val fontP2Size = call.argument<Double>("fontP2Size")?.toInt()
    if (fontP2Size != null) {
      IxreNia.getSdk()?.theme?.fontP2?.size?.let {
        it.dpValue = fontP2Size
      }
    }

    val fontP2Weight = call.argument<Double>("fontP2Weight")?.toInt()
    if (fontP2Weight != null) {
      IxreNia.getSdk()?.theme?.fontP2?.let {
        it.weight = fontP2Weight
      }
    }

    val fontBtnSize = call.argument<Double>("fontBtnSize")?.toInt()
    if (fontBtnSize != null) {
      IxreNia.getSdk()?.theme?.fontBtn?.size?.let {
        it.dpValue = fontBtnSize
      }
    }

    val fontBtnWeight = call.argument<Double>("fontBtnWeight")?.toInt()
    if (fontBtnWeight != null) {
      IxreNia.getSdk()?.theme?.fontBtn?.let {
        it.weight = fontBtnWeight
      }
    }
    // Reached whatever subset of theme keys was sent, including none.
    result.success(null)
  }

  private fun setup(call: MethodCall, result: Result) {
      // This only attaches the listeners; the log message states that SDK setup on Android is done
      // in onCreate. If getSdk() is still null here, nothing is attached, and later calls do not
      // retry.
      Log.i(tag, "Setup for android needs to be done in onCreate")
      IxreNia.getSdk()?.logListener = logListener
      IxreNia.getSdk()?.campaignListener = campaignListener
      result.success(null)
  }

  private fun stopCampaign(call: MethodCall, result: Result) {
    // The stop request goes to the SDK without arguments, and the result is success even when no
    // SDK is available.
    IxreNia.getSdk()?.stopCampaign()
    result.success(null)
  }
}
