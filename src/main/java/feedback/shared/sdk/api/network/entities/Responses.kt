/*
 * Plain holders for the server's answers, one per kind of request; they carry data and no
 * behaviour.
 */
package feedback.shared.sdk.api.network.entities

class Toggles(val togglesStatus: Boolean)

/**
 * showCampaignsInterval is nullable, so readers must handle an answer without an interval.
 */
class GetCampaignsResponse(val campaigns: List<Campaign>, val showCampaignsInterval: Number?)

class PostVisitsResponse(val message: String)

class PostCampaignAnswersResponse(val data: AnswersData)

class AnswersData(val message: String)

class PostScreenshotResponse(val status: String)

/** The server's attribute check: the verdict and, on a refusal, the verdict per attribute. */
class CheckAttributesResponse(val checkAttributes: Boolean, val attributes: Map<String, Boolean>)
