/*
 * Search results for places and articles. They have the same fields, so only the class tells a
 * consumer which kind of item an id belongs to.
 */
package pl.norririo.treespot.guideCommon.search.result

import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.library.searchLibrary.result.NamedResult
import pl.norririo.treespot.guideCommon.item.ItemId

class SearchResultPlace(val id: ItemId, override val queryKey: String, override val icon: Photo?) :
    DefaultSearchResult(), NamedResult

class SearchResultArticle(val id: ItemId, override val queryKey: String, override val icon: Photo?) :
    DefaultSearchResult(), NamedResult
