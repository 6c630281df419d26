/*
 * Acts as a Dagger factory that builds a new SharedPrefApi on each get call, from the Context and
 * SdkSettings its providers currently supply.
 */
package feedback.ui

import android.content.Context
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class SharedPrefApiFactory(
    private val module: CampaignModule,
    private val contextProvider: Provider<Context>,
    private val settingsProvider: Provider<SdkSettings>
) : Factory<SharedPrefApi> {
    override fun get(): SharedPrefApi {
        return Preconditions.checkNotNullFromProvides(
            SharedPrefApi(
                contextProvider.get(),
                settingsProvider.get()
            )
        )
    }
}
