// A plain stand-in for Sceneform's scene graph and AR view, which need ARCore and a renderer: the
// view reports a frame of the ARCore stand-in to the scene on each display frame while resumed, and the
// scene holds the nodes it is given; nothing is drawn.
package com.google.ar.sceneform

import android.content.Context
import android.view.Choreographer
import android.view.View
import com.google.ar.core.Anchor
import com.google.ar.core.Camera
import com.google.ar.core.Frame
import com.google.ar.core.Plane
import com.google.ar.core.Pose
import com.google.ar.core.Session
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.ViewRenderable

class FrameTime(val deltaSeconds: Float)

abstract class NodeParent {
    val children = mutableListOf<Node>()

    fun addChild(node: Node) = node.setParent(this)
}

open class Node : NodeParent() {
    private var owner: NodeParent? = null
    var localRotation = Quaternion()
    var localPosition = Vector3()
    var renderable: ViewRenderable? = null

    fun setParent(parent: NodeParent?) {
        owner?.children?.remove(this)
        owner = parent
        parent?.children?.add(this)
    }
}

class AnchorNode(val anchor: Anchor) : Node()

class Scene : NodeParent() {
    private val listeners = mutableListOf<OnUpdateListener>()

    interface OnUpdateListener {
        fun onUpdate(frameTime: FrameTime?)
    }

    fun addOnUpdateListener(listener: OnUpdateListener) = listeners.add(listener)

    fun removeOnUpdateListener(listener: OnUpdateListener) = listeners.remove(listener)

    internal fun update(frameTime: FrameTime) = listeners.toList().forEach { it.onUpdate(frameTime) }
}

class PlaneRenderer {
    var isVisible = true
}

class ArSceneView(context: Context) : View(context) {
    val scene = Scene()
    val planeRenderer = PlaneRenderer()
    /**
     * This session exists from the start, whereas in Sceneform the session stays null until the
     * app sets one up with setupSession.
     */
    val session: Session? = Session()
    var arFrame: Frame? = null
        private set
    private val floor = Plane(Pose(0f, -1.5f, -1f), 4f)
    private var lastFrameNanos = 0L
    private val tick = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            arFrame = Frame(Camera(TrackingState.TRACKING), floor, width, height)
            scene.update(FrameTime(if (lastFrameNanos == 0L) 0f else (frameTimeNanos - lastFrameNanos) / 1e9f))
            lastFrameNanos = frameTimeNanos
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    /**
     * This starts frame updates and never throws, unlike Sceneform's resume, which can throw
     * CameraNotAvailableException.
     */
    fun resume() = Choreographer.getInstance().postFrameCallback(tick)

    fun pause() = Choreographer.getInstance().removeFrameCallback(tick)
}
