// A plain stand-in for Sceneform's view renderable: it holds the view it would draw in the scene.
package com.google.ar.sceneform.rendering

import android.content.Context
import android.view.View
import java.util.concurrent.CompletableFuture

class ViewRenderable private constructor(val view: View) {
    class Builder {
        private lateinit var view: View

        fun setView(context: Context, view: View) = apply { this.view = view }

        fun build(): CompletableFuture<ViewRenderable> = CompletableFuture.completedFuture(ViewRenderable(view))
    }

    companion object {
        fun builder() = Builder()
    }
}
