package feedback.ui

import feedback.shared.sdk.api.network.entities.GetCampaignsResponse
import s2.p_2
import xyz.network.request.TypedRequest

/**
 * Request method 0 and the GetCampaignsResponse class are fixed. Only the URL comes from
 * urlBuilder.
 */
internal class CampaignRequest<T>(urlBuilder: UrlBuilder, listener: p_2.b_2<T>?, errorListener: p_2.a_2) : TypedRequest<T>(0, urlBuilder.url, GetCampaignsResponse::class.java, listener, errorListener)
