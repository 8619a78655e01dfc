package pl.norririo.framework.user_suggestions

import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.treespot.guideCommon.search.SearchRepository

/**
 * What suggests guide content to the user as they type a search.
 */
object UserSuggestionsModule {
    operator fun invoke(): Module = module {
        single { SearchRepository() }
    }
}
