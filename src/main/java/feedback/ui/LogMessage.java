/*
 * Holds the SDK's log message templates, grouped by setup, feature toggle checks, campaign start
 * decisions, event sending and retries. Each constant keeps one format string whose %s slots take
 * the values to report.
 */
package feedback.ui;

public enum LogMessage {

    /**
     * Takes two values, shown before and after the word ver.
     */
    INIT_SDK("Initializing %s ver %s"),

    USE_SERVER("Use server: %s"),
    USE_CREDENTIALS("Use credentials: %s"),
    USE_LANGUAGE("Use language: %s"),
    READY("Ready"),

    /**
     * Toggle check outcomes; on failure the message says the default policy is used.
     */
    DEVICE_BLOCKED_BY_FEATURE_TOGGLE("Device blocked by feature toggle"),
    DEVICE_FEATURE_TOGGLE_CHECK_SUCCESSFUL("Device feature toggle checking successful"),
    DEVICE_FEATURE_TOGGLE_CHECK_FAILURE("Device feature toggle checking failure, use default policy"),

    CAMPAIGNS_LOADED("Campaigns count = %s"),
    CAMPAIGN_NAME("Name: %s"),
    CAMPAIGN_STARTING("Attempt starting: %s"),
    CAMPAIGN_STARTED("Started: %s"),
    CAMPAIGN_FINISH("Finished: %s"),
    /**
     * Needs three values: the campaign, the page it stopped on and the total page count.
     */
    CAMPAIGN_TERMINATED("Terminated %s:, terminatedPage: %s, totalPages: %s"),
    CAMPAIGN_NOT_FOUND("Not found: %s"),
    /**
     * Each Can't start message explains one reason a start was refused and leads with one value
     * before that reason.
     */
    CAMPAIGN_GLOBAL_DELAY("Can't start: %s, global delay = %s, current = %s"),
    CAMPAIGN_START_COUNT("Can't start: %s, skip counts = %s, left counts = %s"),
    CAMPAIGN_IS_STARTED("Can't start: %s, other campaign is started"),
    CAMPAIGN_START_WITH_DELAY("Delayed start: %s, after %s seconds"),
    CAMPAIGN_ALREADY_START("Can't start: %s, already started"),
    CAMPAIGN_NO_ACTIVITY("Can't start: %s, no activity to show it on"),
    CAMPAIGN_START_ATTRIBUTES_NOT_VALID("Can't start: %s, attributes not valid"),
    CAMPAIGN_START_BAD_ATTRIBUTES_INFO("Can't start: %s, attributes is: %s "),

    EVENT_START("Send START: %s"),
    EVENT_DONE("Send RESULTS: %s"),
    EVENT_SCREENSHOT("Send SCREENSHOT: %s"),
    EVENT_FIELDS("Event fields(%s): %s"),

    RETRY_TIME("Retry send after : %s sec"),
    EXCEPTION("Exception: %s"),
    RETRY_COUNT("Retry count: %s"),
    DEQUEUE_ON_ERROR("Dequeue onError"),

    LAUNCHED_WRONG_PROCESS("Launched in the wrong process: %s"),
    /**
     * The escaped quotes wrap the supplied id in the output.
     */
    APP_ID_IS_WRONG("AppId is wrong: \"%s\". Please set its correct value");


    public final String format;

    LogMessage(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

}
