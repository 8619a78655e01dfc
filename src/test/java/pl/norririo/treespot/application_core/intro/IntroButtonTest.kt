package pl.norririo.treespot.application_core.intro

import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.treespot.application_core.R

@RunWith(RobolectricTestRunner::class)
class IntroButtonTest {

    @Test
    fun showsTheTextAndImageOfItsAttributes() {
        val attributes = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.introButtonText, "Places")
            .addAttribute(R.attr.introButtonImageSource, "@android:drawable/star_on")
            .build()

        val button = IntroButton(RuntimeEnvironment.getApplication(), attributes)

        assertEquals("Places", button.findViewById<TextView>(R.id.intro_text).text.toString())
        val image = button.findViewById<ImageView>(R.id.intro_drawable).drawable
        assertEquals(android.R.drawable.star_on, shadowOf(image).createdFromResId)
    }
}
