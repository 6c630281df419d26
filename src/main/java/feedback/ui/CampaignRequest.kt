/*
 * Builds a Volley GET request (method 0) for the URL from urlBuilder, passing
 * GetCampaignsResponse's class and both listeners on to TypedRequest.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.GetCampaignsResponse
import com.android.volley.Response
import xyz.network.request.TypedRequest

internal class CampaignRequest<T>(urlBuilder: UrlBuilder, listener: Response.Listener<T>?, errorListener: Response.ErrorListener) : TypedRequest<T>(0, urlBuilder.build(), GetCampaignsResponse::class.java, listener, errorListener)
