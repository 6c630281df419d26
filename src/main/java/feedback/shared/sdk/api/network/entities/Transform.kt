/*
 * Describes a campaign's conditional rules as data. A Transform names a target, which is an action
 * plus a type and value, and the scenarios that trigger it. Each scenario is a list of conditions,
 * and each condition names a source and an optional rule with its comparison values.
 */
package feedback.shared.sdk.api.network.entities

/**
 * A rule of the campaign: when one of its scenarios holds, it shows a field or button (SHOW) or
 * leaves the page for another page, a URL or a deeplink (TRANSITION).
 */
class Transform(val to: TransformTarget, val scenarios: Array<TransformScenario>)

class TransformTarget(
    val action: TransformAction,
    val type: TransformType,
    val value: String,
    val queryParams: QueryParams?
)

/**
 * SHOW applies to FIELD and BUTTON targets, and TRANSITION applies to PAGE, URL and DEEPLINK
 * targets.
 */
enum class TransformAction { SHOW, TRANSITION }

enum class TransformType { URL, DEEPLINK, PAGE, FIELD, BUTTON }

/** Names of the query parameters added to a URL: device values (system) and user properties (user). */
class QueryParams(val system: List<String>, val user: List<String>)

/** Holds when all its conditions hold. */
class TransformScenario(val id: String, val conditions: Array<TransformCondition>)

/**
 * transformData is nullable, so a condition can name a source without any rule.
 */
class TransformCondition(val id: String, val from: ConditionSource, val transformData: TransformData?)

/** The field (or the page) a condition looks at; a condition without a field always holds. */
class ConditionSource(val field: String?, val page: String?)

/**
 * value is an array, so one rule can list several strings.
 */
class TransformData(val rule: TransformRule, val value: Array<String>)

enum class TransformRule { EQUAL, FILLED, CONTAIN }
