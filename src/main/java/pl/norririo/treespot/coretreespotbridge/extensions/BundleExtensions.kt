package pl.norririo.treespot.coretreespotbridge.extensions

import android.os.Bundle
import pl.norririo.treespot.coretreespotbridge.category.CategoryType

private const val CATEGORY_TYPE = "categoryType"

fun Bundle.putCategoryType(type: CategoryType): Bundle = apply { putString(CATEGORY_TYPE, type.name) }

fun Bundle.getCategoryType(): CategoryType? = getString(CATEGORY_TYPE)?.let(CategoryType::valueOf)
