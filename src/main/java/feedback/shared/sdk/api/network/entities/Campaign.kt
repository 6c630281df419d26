package feedback.shared.sdk.api.network.entities

import android.graphics.Bitmap

/**
 * A survey campaign as the server sends it: its TRIGGER targetings name the events that start it.
 */
class Campaign(
    val campaignId: Int,
    val type: CampaignType,
    val targeting: Array<Targeting>,
    val pages: List<Page>,
    val transforms: Array<Transform>?,
    /** Seconds after which the last page closes itself; 0 turns it off. */
    val autoclose: Int,
    val copyright: Copyright,
    val progress: Progress?,
    val privacy: Privacy?
)

enum class CampaignType { POPUP, BOTTOM_SHEET }

class Targeting(
    val type: TargetingType,
    val value: TargetingValue,
    val isMultiVisited: Boolean,
    /** Events skipped after each start before the campaign may start again. */
    val counts: Int,
    /** Seconds between the event and the start. */
    val delay: Int,
    val attributes: List<TargetingAttribute>?
)

/**
 * TRIGGER is the only type, and FeedbackSdk.startCampaign looks up targetings by it.
 */
enum class TargetingType { TRIGGER }

/** The event name; the server may send it as a string or a number. */
class TargetingValue(val string: String)

class TargetingAttribute(
    val attributeName: String,
    val rule: AttributeRule,
    val value: String?,
    val valueFrom: String?,
    val valueTo: String?
)

/**
 * FeedbackSdk sends only LIST attributes, each paired with its current parameter value, to the
 * server check.
 */
enum class AttributeRule { EQUAL, CONTAIN, NUMBER_RANGE, DATE_RANGE, LIST }

class Copyright(val isShow: Boolean, val image: ImageSet?, val href: String?)

class Progress(val enabled: Boolean)

/** An image in several densities; the forms use x3. */
class ImageSet(val x3: LoadImage?)

class LoadImage(val bitmap: Bitmap?)

class Page(val id: String, val type: PageType, val fields: List<Field>, val buttons: List<Button>)

enum class PageType { REGULAR, LAST }

/**
 * Only id and type are non-null; every other property may be absent.
 */
class Field(
    val id: String,
    val type: FieldType,
    val value: String?,
    val required: Boolean?,
    val warning: String?,
    val options: Array<Option>?,
    val set: ImageSet?,
    val mode: ModeType?,
    val ratingCount: Int?,
    val messages: Messages?,
    val smiles: Smiles?,
    val buttons: ScreenshotButtons?
)

enum class FieldType { SMILES, COMMENT, EMAIL, IMAGE, TEXT, HEADER, RADIO_BUTTONS, CHECK_BOXES, NPS, SCREENSHOT, RATING }

enum class ModeType { SINGLE, MULTI }

/**
 * exceptional is nullable, so callers must handle null as well as true and false.
 */
class Option(val id: String, val value: String?, val exceptional: Boolean?)

class Messages(val negative: String?, val positive: String?)

/**
 * Five optional named slots, zero to four, rather than a list.
 */
class Smiles(val zero: Smile?, val one: Smile?, val two: Smile?, val three: Smile?, val four: Smile?)

/**
 * value is a var, so a Smile can change after parsing.
 */
class Smile(var value: Int)

/** Labels of the screenshot field's take (create) and attach (upload) buttons. */
class ScreenshotButtons(val create: String?, val upload: String?)

class Button(val id: String, val type: ButtonType, val value: String?)

enum class ButtonType { BUTTON }

class Privacy(
    val enabled: Boolean,
    val type: PrivacyType,
    /** HTML. */
    val declaration: String,
    val warningMessage: String?,
    val privacyPages: List<String>
)

enum class PrivacyType { CHECKBOX_ENABLED, CHECKBOX_DISABLED, TEXT }
