/*
 * A recycler view that shows News items through the shared base list class.
 */
package pl.norririo.treespot.appGuide.news

import android.content.Context
import android.util.AttributeSet
import pl.norririo.library.lists.recyclerView.BaseRecyclerView
import pl.norririo.treespot.guideCommon.news.News

class NewsList(context: Context, attrs: AttributeSet?) : BaseRecyclerView<News>(context, attrs)
