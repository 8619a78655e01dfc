package pl.norririo.framework.guide.extensions

import android.os.Bundle

private const val CATEGORY_ID = "categoryId"
private const val SLUG = "slug"

fun Bundle.putCategoryId(categoryId: Int): Bundle = apply { putInt(CATEGORY_ID, categoryId) }

fun Bundle.getCategoryId(): Int? = if (containsKey(CATEGORY_ID)) getInt(CATEGORY_ID) else null

/**
 * The slug of the page to show.
 */
fun Bundle.putSlug(slug: String): Bundle = apply { putString(SLUG, slug) }

fun Bundle.getSlug(): String? = getString(SLUG)
