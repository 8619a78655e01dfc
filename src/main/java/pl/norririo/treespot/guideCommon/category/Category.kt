/*
 * Models the guide's categories in two levels: parents hold their children, and each child points
 * back to its parent by parentId. CategoryHierarchy wraps the parents of one type and chooses
 * Single or Double by how many there are. Filtering rebuilds the hierarchy through the same
 * choice.
 */
package pl.norririo.treespot.guideCommon.category

import java.io.Serializable
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider

/**
 * A category of guide items: a parent, or one of its children, which hold the items.
 */
sealed class Category : Serializable {
    abstract val id: Int
    abstract val name: String
    abstract val type: CategoryType
    /**
     * icon is a file name; getIconPhoto turns it into that file's URL on the guide server, or into
     * a transparent colour when it is null.
     */
    abstract val icon: String?

    fun getIconPhoto(size: ImageSize): Photo =
        icon?.let { Photo.Url(UrlProvider.getFileUrl(it)) } ?: Photo.Resource(android.R.color.transparent)

    data class Parent(
        override val id: Int,
        override val name: String,
        override val type: CategoryType,
        override val icon: String?,
        val children: List<Child>
    ) : Category()

    data class Child(
        override val id: Int,
        override val name: String,
        override val type: CategoryType,
        override val icon: String?,
        val parentId: Int
    ) : Category()
}

/**
 * The categories of one type: Single when there is one parent, Double when there are several.
 */
sealed class CategoryHierarchy {
    abstract val parents: List<Category.Parent>

    class Single(val category: Category.Parent) : CategoryHierarchy() {
        override val parents get() = listOf(category)
    }

    class Double(val categories: List<Category.Parent>) : CategoryHierarchy() {
        override val parents get() = categories
    }

    /**
     * Filtering can change the kind: removing one of two parents gives a Single.
     */
    fun filterOutByParentIds(vararg ids: Int): CategoryHierarchy = of(parents.filterNot { it.id in ids })

    companion object {
        // Exactly one parent gives Single; zero or several give Double, so an empty list becomes a
        // Double with no parents.
        fun of(parents: List<Category.Parent>): CategoryHierarchy =
            parents.singleOrNull()?.let(::Single) ?: Double(parents)
    }
}
