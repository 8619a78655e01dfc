package pl.norririo.framework.core_treespot_framework.configuration

import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core.network.Network
import retrofit2.Retrofit

/**
 * The framework's definitions: the Retrofit of the guide server.
 */
object CoreTreespotModule {
    operator fun invoke(): Module = module {
        single { Retrofit.Builder().baseUrl(TreespotApplication.baseUrl).client(Network.client).build() }
    }
}
