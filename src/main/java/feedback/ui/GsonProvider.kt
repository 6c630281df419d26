/*
 * Builds a Gson instance with custom type adapters registered for targeting values, serialized
 * entities, base results and image-loading entities, so that JSON holding these types is read and
 * written through those adapters. A new builder and a new Gson are created on every get() call, so
 * callers never share one instance through this provider.
 */
package feedback.ui

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import feedback.shared.sdk.api.network.entities.BaseResult
import feedback.shared.sdk.api.network.entities.LoadImage
import feedback.shared.sdk.api.network.entities.TargetingValue
import dagger.internal.Preconditions
import javax.inject.Provider
import model.SerializedEntity
import sdk.json.adapters.BaseResultAdapter
import sdk.json.adapters.LoadImageAdapter
import sdk.json.adapters.SerializedEntityAdapter
import sdk.json.adapters.TargetingValueAdapter

class GsonProvider(val campaignModule: CampaignModule) :
    Provider<Gson?> {
    override fun get(): Gson {
        val gson = GsonBuilder()
            .registerTypeAdapter(TargetingValue::class.java, TargetingValueAdapter())
            .registerTypeAdapter(SerializedEntity::class.java, SerializedEntityAdapter())
            .registerTypeAdapter(BaseResult::class.java, BaseResultAdapter())
            .registerTypeAdapter(LoadImage::class.java, LoadImageAdapter())
            .create()
        // The Gson from create() is not null, so this check passes it through unchanged.
        return Preconditions.checkNotNullFromProvides(gson)
    }
}
