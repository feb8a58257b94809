/*
 * Records the touch-down point. On the up event it compares the finger's travel with the system
 * touch slop and calls exactly one of the five abstract handlers.
 */
package app.gesture.touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a touch on the story view into a tap or a swipe up, left, right or down, by the way the
 * finger moved between down and up.
 */
public abstract class StoriesTouchListener implements View.OnTouchListener {
    private float downX, downY;

    public abstract void onSwipeUp();

    public abstract void onSwipeLeft();

    public abstract void onTap();

    public abstract void onSwipeRight();

    public abstract void onSwipeDown();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            // The slop is scaled to screen density, so the tap threshold is the same physical
            // distance on every device.
            int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            // Example: with slop 16, dx 40 and dy -100 is not a tap. Because |dy| is larger the
            // swipe is vertical, and negative dy calls onSwipeUp. Equal travel on both axes also
            // counts as vertical.
            if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                onTap();
            } else if (Math.abs(dx) > Math.abs(dy)) {
                if (dx > 0) onSwipeRight();
                else onSwipeLeft();
            } else {
                if (dy > 0) onSwipeDown();
                else onSwipeUp();
            }
        }
        // Consuming the down event is what lets this listener receive the matching up event.
        return true;
    }
}
