/*
 * Shows an old photo in augmented reality. The activity reads an OldPhoto from its intent extras
 * and hands it to ArCreator together with the ArFragment and the root layout. It then updates the
 * hint overlay from each RenderingState that ArCreator reports. Each rotation that
 * RotationSensorListener reports is written into ArCreator.phoneRotation, and once the photo is
 * rendered a SeekBar sets its transparency. Callers start the screen through the companion
 * startActivity, which packs the photo into the extras that onCreate reads back.
 */
package pl.norririo.library.old_photo_library.ar

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.ar.sceneform.ux.ArFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import pl.norririo.library.beacon_audio_manager_library.R
import pl.norririo.library.old_photo_library.getOldPhoto
import pl.norririo.library.old_photo_library.putOldPhoto
import pl.norririo.library.old_photo_library.model.OldPhoto

class ArActivity : AppCompatActivity() {

    /**
     * Holds the Disposable returned by ArCreator.create so that onDestroy can clear it together
     * with the activity.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ar)

        // This is null when the extras carry no photo, and then none of the AR setup below runs.
        val oldPhoto = intent.extras?.getOldPhoto()
        val arFragment: ArFragment = supportFragmentManager.findFragmentById(R.id.ux_fragment) as ArFragment

        oldPhoto?.also {
            val arCreator = ArCreator(
                    arFragment,
                    this,
                    it,
                    findViewById<ConstraintLayout>(R.id.root_view)
            )
            // The AR scene is built only on API 24 and above, while the rotation listener below is
            // created on every version.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                createAr(arCreator)
            }
            // The activity lifecycle is handed over with the callback. Each reported rotation
            // overwrites phoneRotation, which ArCreator reads once, when it attaches gestures.
            RotationSensorListener(
                    this,
                    lifecycle
            ) { rotation -> arCreator.phoneRotation = rotation }
        }
    }

    private fun createAr(arCreator: ArCreator){
        arCreator.create {
            when(it){
                // This state is reported first, before the models load, and the hint stays up
                // until a plane is found at the screen centre.
                RenderingState.FindSurface -> {
                    findViewById<View>(R.id.hint_layout).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.hint_image).setImageResource(R.drawable.find_icon)
                    findViewById<TextView>(R.id.info_text).text = getString(R.string.find_a_flat_surface)
                    findViewById<ImageView>(R.id.close_ic)?.visibility = View.GONE
                }
                is RenderingState.PhotoRendered -> {
                    // photo is the view of the rendered photo frame, so moving the seek bar fades
                    // the photo inside the scene.
                    prepareAlphaListener(it.photo)
                    findViewById<View>(R.id.hint_layout).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.hint_image).setImageResource(R.drawable.walk_icon)
                    findViewById<TextView>(R.id.info_text).text = getString(R.string.msg_reach_point_and_see_photo)
                    findViewById<ImageView>(R.id.close_ic)?.visibility = View.GONE
                    // After 5000 ms the walking hint is replaced: a user who has not seen the
                    // tutorial gets the touch hint and a close button, and anyone else gets the
                    // hint hidden. The whole step is skipped if the layout has no close_ic.
                    findViewById<View>(R.id.hint_layout).postDelayed({
                        findViewById<ImageView>(R.id.close_ic)?.let { closeIc ->
                            if(!OldPhotoPreferences(this).wasTutorialSeen) {
                                findViewById<ImageView>(R.id.hint_image)
                                        ?.setImageResource(R.drawable.touch_icon)
                                findViewById<TextView>(R.id.info_text)
                                        ?.text = getString(R.string.msg_old_photo_hint)
                                closeIc.visibility = View.VISIBLE
                                closeIc.setOnClickListener {
                                    it.visibility = View.GONE
                                    findViewById<View>(R.id.hint_layout)?.visibility = View.GONE
                                    // Storing the flag makes later renders hide the hint instead
                                    // of showing the tutorial again.
                                    OldPhotoPreferences(this).wasTutorialSeen = true
                                }
                            }
                            else {
                                findViewById<View>(R.id.hint_layout)?.visibility = View.GONE
                                findViewById<ImageView>(R.id.close_ic)?.visibility = View.GONE
                            }
                        }
                    }, 5000)
                }
            }
        }.addTo(compositeDisposable)
    }

    private fun prepareAlphaListener(photo: View){
        findViewById<SeekBar>(R.id.alpha_bar)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        // The division is done in floats, so progress 25 of max 100 gives alpha
                        // 0.25 instead of integer 0.
                        seekBar?.let { photo.alpha = progress.toFloat() / it.max }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every Disposable that was added through addTo.
        compositeDisposable.clear()
    }

    companion object {
        fun startActivity(context: Context, oldPhoto: OldPhoto) {
            val intent = Intent(context, ArActivity::class.java)
            // The photo goes into a Bundle via putOldPhoto so that onCreate can read it back with
            // getOldPhoto.
            Bundle().apply {
                putOldPhoto(oldPhoto)
                intent.putExtras(this)
            }
            context.startActivity(intent)
        }
    }

}
