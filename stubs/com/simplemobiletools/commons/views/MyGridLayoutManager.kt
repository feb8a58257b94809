/*
 * Stand-in for the Simple Mobile Tools commons library (com.simplemobiletools.commons, no registry
 * serves it): the grid layout manager that layouts name by class (app:layoutManager).
 */
package com.simplemobiletools.commons.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager

class MyGridLayoutManager : GridLayoutManager {
    constructor(context: Context, spanCount: Int) : super(context, spanCount)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)

    // items change under a running animation when the columns change
    override fun supportsPredictiveItemAnimations() = false
}
