/*
 * Gives every RecyclerView item the same margin on all four sides.
 */
package app.resources;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items are separated by twice the value: spacing 8 gives a 16-pixel gap.
        outRect.bottom = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.top = spacing;
    }
}
