/*
 * Binds one `Article` into a list row and switches which views are visible by category. Rows in
 * `EVENTS_CATEGORY_ID` show only the image. Every other row shows a category label and, when
 * `dateAdd` is set, a formatted date.
 */
package pl.norririo.treespot.appGuide.article.list.recyclerView

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import java.text.DateFormat
import java.text.SimpleDateFormat

import pl.norririo.library.android_utils_library.toDefaultString
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.moduleConfiguration.GuideSettings
import pl.norririo.treespot.appGuideUi.item.loadItemImage
import pl.norririo.treespot.guideCommon.article.Article
import pl.norririo.treespot.treespotCommon.baseItem.loadItemName

class ArticleViewHolder(itemView: View) : BaseViewHolder<Article>(itemView) {
    override fun bind(position: Int, entity: Article) {
        with(itemView) {
            // The image is loaded for every row; the branches below only decide whether it is
            // visible.
            loadItemImage(entity, findViewById<ImageView>(R.id.item_image))
            loadItemName(entity, findViewById<TextView>(R.id.item_name))
            // A new formatter is built on each bind, using the default locale. For example, 5
            // March 2021 becomes "05 Mar 2021", with the month abbreviation depending on the
            // locale.
            val sdf: DateFormat = SimpleDateFormat("dd MMM yyyy")
            // Category 52 shows its image and no label or date.
            if (entity.categoryId != GuideSettings.EVENTS_CATEGORY_ID) {
                findViewById<TextView>(R.id.item_category_name).showView()
                // Non-event rows hide the image that was just loaded.
                findViewById<ImageView>(R.id.item_image).hideView()
                // Both branches set visibility explicitly because view holders are recycled;
                // without the hide, a row with no date would keep the previous article's date.
                if (entity.dateAdd != null) {
                    findViewById<TextView>(R.id.item_date).showView()
                    findViewById<TextView>(R.id.item_date).text = entity.dateAdd?.toDefaultString(sdf)
                } else findViewById<TextView>(R.id.item_date).hideView()
                // Only `NEWS_CHILD_CATEGORY_ID` gets the news label; every other non-event
                // category falls through to the investments label.
                if (entity.categoryId == GuideSettings.NEWS_CHILD_CATEGORY_ID) findViewById<TextView>(R.id.item_category_name).text = context.getString(R.string.news)
                else findViewById<TextView>(R.id.item_category_name).text = context.getString(R.string.investments)
            } else {
                // Shown explicitly because a recycled holder may have had its image hidden by the
                // other branch.
                findViewById<ImageView>(R.id.item_image).showView()
                findViewById<TextView>(R.id.item_category_name).hideView()
                findViewById<TextView>(R.id.item_date).hideView()
            }
        }
    }
}
