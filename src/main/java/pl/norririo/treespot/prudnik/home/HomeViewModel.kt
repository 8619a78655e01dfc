/*
 * Answers the home search by joining the app screens that match with place and article hits from
 * the search repository; getResult suspends, so callers run it in a coroutine.
 */
package pl.norririo.treespot.prudnik.home

import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.treespot.application_core.screenSearch.SearchResultScreen
import pl.norririo.treespot.guideCommon.search.SearchRepository

/**
 * The home screen's search.
 */
class HomeViewModel(private val searchRepository: SearchRepository) : BaseCoroutineViewModel() {

    /**
     * A getter, so each search builds fresh screen objects; a screen matches when its queryKey
     * contains the trimmed query, ignoring case.
     */
    private val screens
        get() = listOf<SearchResultScreen>(
            SearchResultScreen.Places(), SearchResultScreen.Trips(), SearchResultScreen.Articles(),
            SearchResultScreen.Map(), SearchResultScreen.Favourite(), SearchResultScreen.Settings()
        )

    /**
     * The app screens, places and articles whose names contain [query]; none for a blank one.
     */
    suspend fun getResult(query: String): List<DefaultSearchResult> {
        // A blank query returns before the repository is queried; trimming after that means "
        // park " is matched as "park".
        if (query.isBlank()) return emptyList()
        val text = query.trim()
        return screens.filter { it.queryKey.contains(text, ignoreCase = true) } +
            searchRepository.searchPlaces(text) + searchRepository.searchArticles(text)
    }
}
