/*
 * Provides a drawer menu button: a ConstraintLayout that inflates its own layout and fills an
 * image and a label from XML attributes. The constructor does all the work, so the button is
 * complete once it is built.
 */
package pl.norririo.treespot.application_core.drawer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import pl.norririo.treespot.application_core.R

/*
* Button to sliding menu
 * */
class DrawerButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.drawer_button, this)
        // When there are no attributes, as when built in code, this block leaves the inflated
        // image and text untouched.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawerMenuButton)
            try {
                val drawable = typedArray.getDrawable(R.styleable.DrawerMenuButton_buttonImageSource)
                val text = typedArray.getString(R.styleable.DrawerMenuButton_buttonText)

                findViewById<ImageView>(R.id.drawer_drawable).setImageDrawable(drawable)
                findViewById<TextView>(R.id.drawer_text).text = text
            } finally {
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                typedArray.recycle()
            }
        }
    }

}
