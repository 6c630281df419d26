/*
 * Collects a campaign form's answers before they are sent. Each field's answer is kept as strings
 * and grouped per page, and each campaign also carries its screenshots and properties. FieldResult
 * holds a typed value beside its string form, and its fieldValue setter keeps the two in step.
 */
package feedback.shared.sdk.api.network.entities

/** A field's answer as the strings sent to the server. */
open class BaseResult(val fieldId: String) {
    var values: Array<String> = emptyArray()
}

class FieldResult(fieldId: String, val type: FieldType?) : BaseResult(fieldId) {
    constructor(field: Field) : this(field.id, field.type)

    /**
     * The assignment goes through the setter, so values is filled too.
     */
    constructor(value: String, type: FieldType, fieldId: String) : this(fieldId, type) {
        fieldValue = value
    }

    /** The field's value: null, one value, or an array of values; it sets [values]. */
    @Transient
    var fieldValue: Any? = null
        set(value) {
            field = value
            // Example: arrayOf("a", null, 3) gives ["a", "3"], 5 gives ["5"], and null gives an
            // empty array.
            values = when (value) {
                null -> emptyArray()
                is Array<*> -> value.filterNotNull().map { it.toString() }.toTypedArray()
                else -> arrayOf(value.toString())
            }
        }

    /**
     * This is true only when at least one string survived the conversion, so an array of nothing
     * but nulls counts as absent.
     */
    val isValuePresent: Boolean
        get() = values.isNotEmpty()

    /** Ids of the SHOW scenarios that hold for this field. */
    var scenarios: Array<String> = emptyArray()

    val results: Array<String>
        get() = values
}

/**
 * A page's answers in the order the fields are given, with the two time values as plain Ints.
 */
class PageResult(val pageId: String, val screenTime: Int, val fields: Array<FieldResult>, val showTime: Int) {
    /** 1 ends the campaign after this page. */
    var close: Int = 0
}

class CampaignPagesResult(val campaignId: Int) {
    val pages = ArrayList<PageResult>()
    val screenshots = ArrayList<ScreenshotResult>()
    private var properties: Map<String, String> = emptyMap()

    fun setProperties(properties: Map<String, String>) {
        // A copy is stored, so later changes to the caller's map do not reach this result.
        this.properties = HashMap(properties)
    }

    /**
     * Pages are kept in the order they are appended.
     */
    fun append(result: PageResult) {
        pages.add(result)
    }
}

/** One image of a screenshot field, Base64-encoded. */
class ScreenshotResult(val campaignId: Int, val fieldId: String, val image: String)
