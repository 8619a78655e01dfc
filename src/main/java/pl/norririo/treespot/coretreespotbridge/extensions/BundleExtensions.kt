/*
 * Saves a category type, by its name, and a position into a Bundle under fixed keys; each put
 * returns the same bundle, so calls can be chained.
 */
package pl.norririo.treespot.coretreespotbridge.extensions

import android.os.Bundle
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.coretreespotbridge.category.CategoryType

private const val CATEGORY_TYPE = "categoryType"
private const val LAT_LNG_ALT = "latLngAlt"

fun Bundle.putCategoryType(type: CategoryType): Bundle = apply { putString(CATEGORY_TYPE, type.name) }

/**
 * A missing key gives null, but a stored name that matches no CategoryType makes valueOf throw.
 */
fun Bundle.getCategoryType(): CategoryType? = getString(CATEGORY_TYPE)?.let(CategoryType::valueOf)

fun Bundle.putLatLngAlt(position: LatLngAlt): Bundle =
    apply { putDoubleArray(LAT_LNG_ALT, doubleArrayOf(position.latitude, position.longitude, position.altitude)) }
