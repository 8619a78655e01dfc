package pl.norririo.library.searchLibrary.result

import pl.norririo.library.photo_utils_library.Photo

/**
 * A search result: found by its query key and shown with its icon.
 */
abstract class DefaultSearchResult {
    abstract val icon: Photo?
    abstract val queryKey: String
}

/**
 * A result shown by its name, its query key.
 */
interface NamedResult
