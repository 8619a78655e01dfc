package pl.norririo.library.photopager

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.view_utils_library.onClick

class PagerBuilder {
    private val arguments = Bundle()

    fun setPlaceholder(@DrawableRes placeholder: Int) = apply { arguments.putInt(PLACEHOLDER, placeholder) }

    /**
     * Moves on to the next photo every [interval] milliseconds while shown.
     */
    fun setScrollable(scrollable: Boolean, interval: Long) = apply { if (scrollable) arguments.putLong(INTERVAL, interval) }

    fun build() = PhotoPager().apply { arguments = Bundle(this@PagerBuilder.arguments) }
}

private const val PLACEHOLDER = "placeholder"
private const val INTERVAL = "interval"
private const val PHOTOS = "photos"

/**
 * Photos to swipe through; with none, the placeholder.
 */
class PhotoPager : Fragment() {
    private var onItemClick: (Int) -> Unit = {}
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var pager: ViewPager2

    private val photos: List<Photo> get() = requireArguments().getParcelableArrayList<Photo>(PHOTOS).orEmpty()

    fun load(photos: List<Photo>) = requireArguments().putParcelableArrayList(PHOTOS, ArrayList(photos))

    fun setOnItemClick(listener: (position: Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ViewPager2(requireContext()).also { pager = it; it.adapter = PhotoAdapter() }

    private val next = object : Runnable {
        override fun run() {
            if (photos.isNotEmpty()) pager.currentItem = (pager.currentItem + 1) % photos.size
            handler.postDelayed(this, requireArguments().getLong(INTERVAL))
        }
    }

    override fun onResume() {
        super.onResume()
        if (requireArguments().containsKey(INTERVAL)) handler.postDelayed(next, requireArguments().getLong(INTERVAL))
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(next)
    }

    private inner class PhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = photos.size.coerceAtLeast(1)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView as ImageView
            image.setImageResource(requireArguments().getInt(PLACEHOLDER))
            photos.getOrNull(position)?.load(image)?.loadInto(image)
            image.onClick { onItemClick(position) }
        }
    }
}
