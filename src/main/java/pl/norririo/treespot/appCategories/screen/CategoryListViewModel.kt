/*
 * Loads category hierarchies from the repository and turns them into view parents for the category
 * screens. Each of the two lists is loaded at most once and held in its own CompletableDeferred,
 * so later calls return the stored list whatever categoryType they pass. getCategories drops the
 * parent with id 48. getSingleCategoryCategories first reduces a Double hierarchy to its first
 * category.
 */
package pl.norririo.treespot.appCategories.screen

import kotlinx.coroutines.CompletableDeferred

import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyViewParent
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository

class CategoryListViewModel(private val categoryRepository: CategoryRepository) : BaseCoroutineViewModel() {

    /**
     * This parent id is filtered out only in getCategories. The single-category list keeps it.
     */
    private val BUSSINESS_ZONE_PARENT_CATEGORY_ID = 48

    /**
     * A CompletableDeferred completes only once. If two callers both load before either one
     * completes it, the later complete call returns false and the first list is kept.
     */
    private val categories = CompletableDeferred<List<CategoryHierarchyViewParent>>()
    private val singleCategoryCategories = CompletableDeferred<List<CategoryHierarchyViewParent>>()

    suspend fun getCategories(categoryType: CategoryType): List<CategoryHierarchyViewParent> {
        // categoryType matters only on the first load. A later call with a different type still
        // gets the cached list.
        if (categories.isCompleted.not()) {
            val list = categoryRepository.getCategories(categoryType)
                    .mapToParents()
                    .filter {
                        it.parentCategory.id != BUSSINESS_ZONE_PARENT_CATEGORY_ID
                    }
            this@CategoryListViewModel.categories.complete(list)
        }
        return this@CategoryListViewModel.categories.await()
    }

    suspend fun getSingleCategoryCategories(categoryType: CategoryType): List<CategoryHierarchyViewParent> {
        if (singleCategoryCategories.isCompleted.not()) {
            val list = categoryRepository.getCategories(categoryType)
                    .createSingleHierarchy()
                    .mapToParents()
            this@CategoryListViewModel.singleCategoryCategories.complete(list)
        }
        return singleCategoryCategories.await()
    }


    /**
     * A Double hierarchy keeps only its first category. first() throws NoSuchElementException if
     * that list is empty.
     */
    private fun CategoryHierarchy.createSingleHierarchy(): CategoryHierarchy {
        return when (this) {
            is CategoryHierarchy.Single -> this
            is CategoryHierarchy.Double -> {
                CategoryHierarchy.Single(this.categories.first())
            }
        }
    }

    private fun CategoryHierarchy.mapToParents(): List<CategoryHierarchyViewParent> {
        return CategoryHierarchyViewParent.from(this, emptyList())
    }
}
