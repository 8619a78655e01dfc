package pl.norririo.library.coroutinePushFcm

import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.library.coroutinePush.pushManager.PushManager
import pl.norririo.library.coroutinePushFcm.token.FcmToken

/**
 * The push manager, made from what [CoroutinePush] keeps, registering the Firebase token.
 */
object CoroutinePushModule {
    operator fun invoke(): Module = module {
        single {
            PushManager(CoroutinePush.retrofit, CoroutinePush.path, CoroutinePush.localeProvider) {
                (FcmToken.get() as? FcmToken.Success)?.token
            }
        }
    }
}
