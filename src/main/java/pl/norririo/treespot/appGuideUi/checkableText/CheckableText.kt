package pl.norririo.treespot.appGuideUi.checkableText

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckedTextView

/**
 * A text with a check mark, which a tap checks.
 */
class CheckableText(context: Context, attrs: AttributeSet?) : AppCompatCheckedTextView(context, attrs)

/**
 * A column of [CheckableText]s of which one at most is checked: a tap checks it and unchecks the
 * others.
 */
class CheckableTextGroup(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    val checked: CheckableText?
        get() = (0 until childCount).map(::getChildAt).filterIsInstance<CheckableText>().firstOrNull { it.isChecked }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is CheckableText) child.setOnClickListener {
            (0 until childCount).map(::getChildAt).filterIsInstance<CheckableText>().forEach { it.isChecked = it == child }
        }
    }
}
