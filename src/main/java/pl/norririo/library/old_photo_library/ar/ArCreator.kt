/*
 * Places an old photo in the AR scene at the first plane found under the screen centre. create
 * reports FindSurface, loads the models through ModelLoader and then checks every frame from a
 * scene update listener. On the first anchored hit it builds the scene, reports PhotoRendered with
 * the photo view, turns plane detection off and removes the listener. Building the scene attaches
 * an AnchorNode, waits for a CompassListener reading, and then turns the photo around the vertical
 * axis by the angle between the compass heading and angleToCoordinate of the photo's two
 * locations.
 */
package pl.norririo.library.old_photo_library.ar

import android.content.Context
import android.graphics.Point
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.ar.core.Anchor
import com.google.ar.core.Config
import com.google.ar.core.Frame
import com.google.ar.core.Plane
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.ux.ArFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.old_photo_library.model.OldPhoto

class ArCreator(
        private val arFragment: ArFragment,
        private val context: Context,
        private val oldPhoto: OldPhoto,
        private val view: View
){

    /**
     * ArActivity sets this from the rotation sensor. Its value is used only once, when renderScene
     * passes it to addGestures.
     */
    var phoneRotation: Float = 0f

    fun create(
            renderingState: (renderingState: RenderingState) -> Unit
    ) : Disposable {
        // This is returned to the caller as the handle for the rendering, and create itself adds
        // nothing to it.
        val compositeDisposable = CompositeDisposable()
        // The state is reported synchronously, before loading starts, so the UI can show its
        // search hint at once.
        renderingState(RenderingState.FindSurface)
        val arSceneView = arFragment.arSceneView

        ModelLoader.loadModels(context, oldPhoto) { models ->
            // Waits frame by frame until a plane is hit at the screen center, then renders once
            val onUpdateListener = object : Scene.OnUpdateListener {
                override fun onUpdate(frameTime: FrameTime?) {
                    val frame = arFragment.arSceneView.arFrame
                    // The centre is read again on every frame. A null frame or a camera that is
                    // not tracking yields null, and the next frame tries again.
                    tryToPlaceScene(getScreenCenter(), frame)
                            ?.also { anchor ->
                                calculateSceneAngleAndRender(arSceneView, anchor, models)
                                renderingState(RenderingState.PhotoRendered(models.photoFrame.view))
                                onRenderFinished(arSceneView)
                                // Removing the listener after the first success means each create
                                // call places at most one anchor and one photo.
                                arFragment.arSceneView.scene
                                        .removeOnUpdateListener(this)
                            }
                }
            }
            arFragment.arSceneView.scene.addOnUpdateListener(onUpdateListener)
        }
        return compositeDisposable
    }

    /**
     * For a 1080 x 1920 view this gives (540, 960). Before the fragment has a view, it falls back
     * to (0, 0).
     */
    internal fun getScreenCenter(): Point = if (arFragment.view == null) Point(0, 0)
    else Point(arFragment.view!!.width / 2, arFragment.view!!.height / 2)

    internal fun onRenderFinished(arSceneView: ArSceneView) {
        arSceneView.planeRenderer.isVisible = false
        // The ?. chain skips the assignment when there is no session or config.
        arSceneView.session?.config?.planeFindingMode = Config.PlaneFindingMode.DISABLED
    }

    internal fun tryToPlaceScene(point: Point, frame: Frame?): Anchor? {
        // Hit tests run only while the camera is tracking; otherwise no anchor is made.
        if (frame != null && frame.camera.trackingState == TrackingState.TRACKING) {
            frame.hitTest(point.x.toFloat(), point.y.toFloat())
                    .forEach { hit ->
                        val trackable = hit.trackable
                        // Non-plane trackables and hits outside a plane's detected polygon are
                        // skipped. ARCore orders hits by distance, so the first hit that qualifies
                        // is the nearest one.
                        if (trackable is Plane && trackable.isPoseInPolygon(hit.hitPose)) {
                            return hit.createAnchor()
                        }
                    }
        }
        return null
    }

    internal fun calculateSceneAngleAndRender(
            arSceneView: ArSceneView,
            anchor: Anchor,
            renderables: SceneRenderable
    ) {
        // The anchor node joins the scene at once, but the photo and user nodes are added only
        // after the compass answers.
        val anchorNode = AnchorNode(anchor).apply {
            setParent(arSceneView.scene)
        }
        CompassListener(context, arFragment.viewLifecycleOwner.lifecycleScope).loadCompassAngle { compassAngle ->
            renderScene(
                    compassAngle,
                    anchorNode,
                    renderables
            )
        }
    }

    private fun renderScene(
            compassAngle: Float,
            anchorNode: AnchorNode,
            renderables: SceneRenderable
    ) {
        val photoPosition = oldPhoto.photoPosition
        val angleBetweenCoordinate =
                LatLngAlt.create(oldPhoto.latitude, oldPhoto.longitude)
                        .angleToCoordinate(
                                LatLngAlt.create(photoPosition.latitude, photoPosition.longitude)
                        )
        // Either branch yields angleBetweenCoordinate minus compassAngle: 90 and 30 give 60, and
        // 10 and 40 give -30.
        val angle = if (compassAngle.toDouble() < angleBetweenCoordinate) {
            angleBetweenCoordinate - compassAngle.toDouble()
        } else {
            -(compassAngle.toDouble() - angleBetweenCoordinate)
        }

        val creator = Creator()
        val photoNode = creator.createPhotoFrame(renderables.photoFrame)
        val userNode = creator.createUserCircle(renderables.userCircle)

        // The photo hangs under an extra parent node rotated by -angle around the Y axis, so an
        // angle of 60 turns it -60 degrees around the anchor. The user circle is attached to the
        // anchor node directly and is not rotated.
        Node()
                .apply {
                    addChild(photoNode)
                    localRotation = Quaternion.axisAngle(
                            Vector3(0f, 1f, 0f),
                            -angle.toFloat()
                    )
                }.also {
                    // The gesture listener receives the rotated parent, the photo node and the
                    // phoneRotation value from this moment, along with the same -angle.
                    PhotoGestureListener(
                            context,
                            view,
                            -angle.toFloat()
                    ).addGestures(it, photoNode, phoneRotation)
                }.also { anchorNode.addChild(userNode) }
                .also { anchorNode.addChild(it) }
    }


}
