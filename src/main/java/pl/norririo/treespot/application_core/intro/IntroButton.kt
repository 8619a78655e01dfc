/*
 * Compound view that inflates the intro_button layout into itself and, when XML attributes are
 * present, copies a drawable and a text from the IntroMenuButton styleable onto its image and text
 * children. All of this runs once in the constructor.
 */
package pl.norririo.treespot.application_core.intro

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.norririo.treespot.application_core.R

class IntroButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {

        inflate(context, R.layout.intro_button, this)

        // Created in code without attributes, the view keeps whatever image and text the inflated
        // layout defines.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IntroMenuButton)

            try {
                val imageSource = typedArray.getDrawable(R.styleable.IntroMenuButton_introButtonImageSource)
                val text = typedArray.getString(R.styleable.IntroMenuButton_introButtonText)

                findViewById<ImageView>(R.id.intro_drawable).setImageDrawable(imageSource)
                findViewById<TextView>(R.id.intro_text).text = text
            } finally {
                // Recycling in finally releases the TypedArray even if reading an attribute or
                // finding a child view throws.
                typedArray.recycle()
            }

        }
    }
}
