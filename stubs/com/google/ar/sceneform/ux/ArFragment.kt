// A plain stand-in for Sceneform's AR fragment: it shows the AR view stand-in and runs it while
// resumed.
package com.google.ar.sceneform.ux

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.ar.sceneform.ArSceneView

class ArFragment : Fragment() {
    lateinit var arSceneView: ArSceneView
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ArSceneView(requireContext()).also { arSceneView = it }

    override fun onResume() {
        super.onResume()
        arSceneView.resume()
    }

    override fun onPause() {
        super.onPause()
        arSceneView.pause()
    }
}
