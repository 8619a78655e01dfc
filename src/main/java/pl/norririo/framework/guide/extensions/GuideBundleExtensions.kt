/*
 * Bundle setters and getters for category and slug arguments; each setter returns the same bundle
 * so calls chain.
 */
package pl.norririo.framework.guide.extensions

import android.os.Bundle

private const val CATEGORY_ID = "categoryId"
private const val CATEGORY_IDS = "categoryIds"
private const val SLUG = "slug"

fun Bundle.putCategoryId(categoryId: Int): Bundle = apply { putInt(CATEGORY_ID, categoryId) }

/**
 * containsKey tells a stored 0 apart from a missing key, which getInt alone would also return as
 * 0.
 */
fun Bundle.getCategoryId(): Int? = if (containsKey(CATEGORY_ID)) getInt(CATEGORY_ID) else null

fun Bundle.putCategoryIds(categoryIds: List<Int>): Bundle = apply { putIntArray(CATEGORY_IDS, categoryIds.toIntArray()) }

fun Bundle.getCategoryIds(): List<Int>? = getIntArray(CATEGORY_IDS)?.toList()

/**
 * The slug of the page to show.
 */
fun Bundle.putSlug(slug: String): Bundle = apply { putString(SLUG, slug) }

fun Bundle.getSlug(): String? = getString(SLUG)
