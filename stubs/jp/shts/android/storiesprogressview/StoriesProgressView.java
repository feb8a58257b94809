/*
 * Stand-in for StoriesProgressView (jp.shts.android.storiesprogressview), a story progress bar
 * library that no registry serves. A real timer with no drawing: each story runs for the set
 * duration; at its end the listener hears onNext, or onComplete after the last story.
 */
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        /**
         * onPrev is declared, but nothing in this stub ever calls it. In the library, reverse()
         * steps back one story and reports that through onPrev. This stub has no way to go back.
         */
        void onPrev();

        void onComplete();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private StoriesListener listener;
    private int count, current;
    private long duration = 2000, remaining, startedAt;
    private boolean running, paused;

    private final Runnable storyEnd = new Runnable() {
        @Override
        public void run() {
            running = false;
            current++;
            if (listener == null) return;
            if (current < count) {
                startStory(duration);
                listener.onNext();
            } else {
                listener.onComplete();
            }
        }
    };

    public StoriesProgressView(Context context) {
        super(context);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStoriesCount(int storiesCount) {
        count = storiesCount;
    }

    public void setStoryDuration(long storyDuration) {
        duration = storyDuration;
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        listener = storiesListener;
    }

    /** Starts again from the first story. */
    public void startStories() {
        handler.removeCallbacks(storyEnd);
        current = 0;
        paused = false;
        startStory(duration);
    }

    public void pause() {
        if (!running) return;
        handler.removeCallbacks(storyEnd);
        remaining -= SystemClock.uptimeMillis() - startedAt;
        running = false;
        paused = true;
    }

    public void resume() {
        if (!paused) return;
        paused = false;
        startStory(remaining);
    }

    public void destroy() {
        handler.removeCallbacks(storyEnd);
        running = false;
        paused = false;
    }

    private void startStory(long time) {
        remaining = time;
        startedAt = SystemClock.uptimeMillis();
        running = true;
        handler.postDelayed(storyEnd, time);
    }
}
