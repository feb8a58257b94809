/*
 * Stand-in for the Simple Mobile Tools commons library (com.simplemobiletools.commons, no registry
 * serves it): a RecyclerView that reports pinch gestures to a zoom listener.
 */
package com.simplemobiletools.commons.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView

/**
 * Only pinch zoom here; the library view also drives drag selection and endless-scroll callbacks.
 */
open class MyRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var zoomListener: MyZoomListener? = null
    private var scaleSum = 1f

    interface MyZoomListener {
        fun zoomIn()
        fun zoomOut()
    }

    fun setupZoomListener(listener: MyZoomListener?) {
        zoomListener = listener
    }

    // spreading the fingers zooms in (fewer, larger items), pinching them together zooms out
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            scaleSum = 1f
            return zoomListener != null
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleSum *= detector.scaleFactor
            if (scaleSum > ZOOM_STEP) {
                zoomListener?.zoomIn()
                scaleSum = 1f
            } else if (scaleSum < 1 / ZOOM_STEP) {
                zoomListener?.zoomOut()
                scaleSum = 1f
            }
            return true
        }
    })

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (zoomListener != null) {
            scaleDetector.onTouchEvent(ev)
            if (scaleDetector.isInProgress) {
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        private const val ZOOM_STEP = 1.3f
    }
}
