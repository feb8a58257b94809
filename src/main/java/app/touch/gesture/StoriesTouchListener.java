/*
 * Scales the up event's position to a 3x3 grid over the view and calls one handler. Columns are
 * checked before rows.
 */
package app.touch.gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells which region of the view a tap landed on: the left or right third, or the top, center or
 * bottom third of the middle column.
 */
public abstract class StoriesTouchListener implements View.OnTouchListener {

    public abstract void onTouchTop();

    public abstract void onTouchLeft();

    public abstract void onTouchCenter();

    public abstract void onTouchRight();

    public abstract void onTouchBottom();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: a width of 900 and an x of 650 give 650 * 3 / 900 = 2.17, so onTouchRight
            // fires whatever y is.
            float x = event.getX() * 3 / v.getWidth();
            float y = event.getY() * 3 / v.getHeight();
            if (x < 1) onTouchLeft();
            else if (x >= 2) onTouchRight();
            else if (y < 1) onTouchTop();
            else if (y >= 2) onTouchBottom();
            else onTouchCenter();
        }
        // Returning true keeps the view sending this gesture's events, including the up event.
        return true;
    }
}
