package pl.norririo.treespot.appGuide.categories

import android.os.Bundle
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.extensions.getCategoryType

/**
 * The category type of a screen's arguments; places when they name none.
 */
object CategoryTypeExtractor : (Bundle?) -> CategoryType {
    override fun invoke(arguments: Bundle?) = arguments?.getCategoryType() ?: CategoryType.PLACE
}
