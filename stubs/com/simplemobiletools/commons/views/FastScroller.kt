/*
 * Stand-in for the Simple Mobile Tools commons library (com.simplemobiletools.commons, no registry
 * serves it): a fast scroller beside a RecyclerView. Dragging its handle scrolls the list and shows
 * the text the callback gives for the item at that spot in a bubble.
 */
package com.simplemobiletools.commons.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class FastScroller @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val handle = View(context)
    private val bubble = TextView(context)
    private var isHorizontal = false
    private var contentSize = 0
    private var scrollPos = 0
    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var fastScrollCallback: ((Int) -> Unit)? = null
    private var refreshWasEnabled = true

    init {
        val size = (resources.displayMetrics.density * 24).toInt()
        // The handle here stays in view; the library fades it out a short time after scrolling
        // stops.
        addView(handle, LayoutParams(size, size))
        addView(bubble, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        bubble.visibility = View.GONE
        bubble.setPadding(size / 3, size / 6, size / 3, size / 6)
        updatePrimaryColor()
        updateBubbleColors()
    }

    fun setHorizontal(horizontal: Boolean) {
        isHorizontal = horizontal
    }

    fun setViews(recyclerView: RecyclerView, swipeRefreshLayout: SwipeRefreshLayout? = null, callback: ((Int) -> Unit)? = null) {
        this.recyclerView = recyclerView
        this.swipeRefreshLayout = swipeRefreshLayout
        fastScrollCallback = callback
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                scrollPos += if (isHorizontal) dx else dy
                placeHandle()
            }
        })
    }

    fun setContentHeight(height: Int) {
        contentSize = height
    }

    fun setContentWidth(width: Int) {
        contentSize = width
    }

    fun setScrollToY(y: Int) {
        scrollPos = y
        placeHandle()
    }

    fun setScrollToX(x: Int) = setScrollToY(x)

    fun updateBubbleText(text: String) {
        bubble.text = text
    }

    fun updatePrimaryColor() {
        handle.setBackgroundColor(primaryColor())
    }

    fun updateBubbleColors() {
        bubble.setBackgroundColor(primaryColor())
        bubble.setTextColor(Color.WHITE)
    }

    private fun primaryColor(): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(android.R.attr.colorPrimary, value, true)
        return value.data
    }

    private fun trackLength() = (if (isHorizontal) width - handle.width else height - handle.height).coerceAtLeast(1)

    private fun viewLength() = if (isHorizontal) recyclerView?.width ?: 0 else recyclerView?.height ?: 0

    private fun placeHandle() {
        val range = contentSize - viewLength()
        val offset = if (range > 0) trackLength() * scrollPos.coerceIn(0, range) / range.toFloat() else 0f
        if (isHorizontal) handle.x = offset else handle.y = offset
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rv = recyclerView ?: return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (event.action == MotionEvent.ACTION_DOWN) refreshWasEnabled = swipeRefreshLayout?.isEnabled ?: true
                swipeRefreshLayout?.isEnabled = false
                val fraction = ((if (isHorizontal) event.x else event.y) / trackLength()).coerceIn(0f, 1f)
                val target = ((contentSize - viewLength()).coerceAtLeast(0) * fraction).toInt()
                if (isHorizontal) rv.scrollBy(target - scrollPos, 0) else rv.scrollBy(0, target - scrollPos)
                val count = rv.adapter?.itemCount ?: 0
                if (count > 0) {
                    fastScrollCallback?.invoke(((count - 1) * fraction).toInt())
                    bubble.visibility = View.VISIBLE
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                swipeRefreshLayout?.isEnabled = refreshWasEnabled
                // The bubble hides at once here; the library fades it out after a delay.
                bubble.visibility = View.GONE
            }
        }
        return true
    }
}
