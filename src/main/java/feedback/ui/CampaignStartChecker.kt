/*
 * Decides whether a campaign may start for an event by running two separate checks, each returning
 * false and logging a message when it fails. checkAttributes reads the targeting attributes and
 * compares each one, by its rule, with the current values from the params provider.
 * checkGlobalDelay measures the whole seconds since startDelayTimer and compares them with the
 * start delay from the SDK settings. The two checks share no state. The network API, coroutine
 * scope, event counts and job maps are only held as properties.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.AttributeRule
import feedback.shared.sdk.api.network.entities.Campaign
import feedback.shared.sdk.api.network.entities.Targeting
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.joda.time.DateTime

/**
 * Performs checks before the campaign is started
 *
 * This class does the following:
 *
 * 1. Iterate through the attributes of [Targeting] and compares them with [ParamsProvider.getParams]
 * using [AttributeRule].
 * 2. Checks that the global delay between campaign starts has passed.
 */
class CampaignStartChecker(
    val currentCampaign: Campaign,
    val eventName: String,
    val currentTargeting: Targeting,
    private val feedbackAttributes: ParamsProvider,
    val networkApi: NetworkApi,
    private val settings: SdkSettings,
    val logEvents: FeedbackLogger,
    val coroutineScope: CoroutineScope,
    val startEventCounts: MutableMap<String, Int>,
    val startCampaignJobs: MutableMap<String, Job>,
) {

    /**
     * This is the reference time that checkGlobalDelay measures from; reads and writes go through
     * the delegate that LastStartDelegateFactory creates.
     */
    var startDelayTimer: DateTime by LastStartDelegateFactory.create()

    /**
     * Checks the targeting attributes against the values of [ParamsProvider.getParams].
     * @return true - if every attribute matches or there are no attributes
     * @return false - if at least one attribute does not match
     */
    fun checkAttributes(): Boolean {
        // A null attribute list skips mapping and counts as a pass, and an empty list also passes
        // because all on an empty list is true.
        val result = currentTargeting.attributes
            ?.map {
                try {
                    // Each attribute maps to one Boolean, and any exception thrown inside a branch
                    // turns that attribute into false.
                    when (it.rule) {
                        AttributeRule.EQUAL -> {
                            val providerAttribute = feedbackAttributes.getParams()[it.attributeName]
                            // The attribute value is compared with the param's text form, so a
                            // value "5" matches an Int param 5, and a missing param fails.
                            return@map providerAttribute != null && it.value == providerAttribute.toString()
                        }
                        AttributeRule.CONTAIN -> {
                            val providerValue = feedbackAttributes.getParams()[it.attributeName]
                            // Only String params can match, case-insensitively, so "Pro" is found
                            // in "premium pro plan".
                            return@map providerValue is String && providerValue.contains("${it.value}", ignoreCase = true)
                        }
                        AttributeRule.NUMBER_RANGE -> {
                            // A missing lower bound counts as met. Float, Int and Long params are
                            // widened to Double, and a null param fails.
                            val from = it.valueFrom?.toDouble()?.let { attributeValueFrom ->
                                val providerValue = feedbackAttributes.getParams()[it.attributeName]
                                providerValue != null && attributeValueFrom <= when (providerValue) {
                                    is Float -> providerValue.toDouble()
                                    is Double -> providerValue
                                    is Int -> providerValue.toDouble()
                                    is Long -> providerValue.toDouble()
                                    else -> Double.MIN_VALUE
                                }
                            } ?: run { true }
                            // Both bounds are inclusive; for valueFrom "10" and valueTo "20", a
                            // param of 20 passes and 25 fails here.
                            val to = it.valueTo?.toDouble()?.let { attributeValueTo ->
                                val providerValue = feedbackAttributes.getParams()[it.attributeName]
                                providerValue != null && attributeValueTo >= when (providerValue) {
                                    is Float -> providerValue.toDouble()
                                    is Double -> providerValue
                                    is Int -> providerValue.toDouble()
                                    is Long -> providerValue.toDouble()
                                    else -> Double.MAX_VALUE
                                }
                            } ?: run { true }
                            return@map from && to
                        }
                        AttributeRule.DATE_RANGE -> {
                            // An unparseable yyyy-MM-dd bound throws, and the catch below turns it
                            // into false; a missing bound counts as met.
                            val from = it.valueFrom?.let { valueFrom ->
                                val attributeValueFrom =
                                    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(valueFrom)
                                        ?: throw Exception("Bad string data")
                                val providerValue = feedbackAttributes.getParams()[it.attributeName]
                                if (providerValue != null) {
                                    // A param that is not a Date is compared as the latest
                                    // possible date, so it passes any parsed lower bound.
                                    val paramsDate = providerValue as? Date ?: Date(Long.MAX_VALUE)
                                    attributeValueFrom.before(paramsDate) || attributeValueFrom == paramsDate
                                } else {
                                    false
                                }
                            } ?: run { true }
                            val to = it.valueTo?.let { valueTo ->
                                val attributeValueTo =
                                    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(valueTo)
                                        ?: throw Exception("Bad string data")
                                val providerValue = feedbackAttributes.getParams()[it.attributeName]
                                if (providerValue != null) {
                                    // Here a non-Date param is compared as the epoch, so it passes
                                    // any upper bound after that instant.
                                    val paramsDate = providerValue as? Date ?: Date(0L)
                                    attributeValueTo.after(paramsDate) || attributeValueTo == paramsDate
                                } else {
                                    false
                                }
                            } ?: run { true }
                            return@map from && to
                        }
                        AttributeRule.LIST -> {
                            // Lists are not part of the filtering
                            return@map true
                        }
                    }
                } catch (e: Exception) {
                    // All exceptions should just return false
                    false
                }
            }
        // The result is true only when every mapped attribute is true.
        val allTorredTrue = result == null || result.all { it }
        if (!allTorredTrue) {
            logEvents.logEventWithParams(LogMessage.CAMPAIGN_START_ATTRIBUTES_NOT_VALID, eventName)
        }
        return allTorredTrue
    }

    /**
     * function to check whether the global delay was between start
     * @return true - if global delay has been satisfied
     * @return false - if a global delay has not been satisfied
     */
    fun checkGlobalDelay(): Boolean {
        // Multi-visit targeting bypasses the delay entirely.
        if (currentTargeting.isMultiVisited) return true
        val currentTime = DateTime.now().millis
        // Integer division truncates to whole seconds, so the start delay is compared in seconds;
        // with a delay of 5, 4999 ms elapsed gives 4 and fails.
        val timeSinceStart = (currentTime - startDelayTimer.millis) / 1000
        val allowedDelay = settings.startDelay
        return if (timeSinceStart >= allowedDelay) {
            true
        } else {
            logEvents.logEventWithParams(
                LogMessage.CAMPAIGN_GLOBAL_DELAY,
                eventName,
                allowedDelay.toString(),
                timeSinceStart.toString()
            )
            false
        }
    }

}
