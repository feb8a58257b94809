/*
 * Gives RecyclerView grid cells equal widths, with a spacing gap between columns and between rows
 * but none at the outer edges. Each call works out from the parent's width how much each cell must
 * give up. It then picks insets by the item's row and column. The alternate flag carries state
 * from one call to the next, so the result depends on the order in which items are measured.
 */
package app.gallery.restore;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int spanCount;
    public boolean alternate = false;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Difference between an equal column share and the column width left after spacing
        int j = (parent.getWidth() / this.spanCount);
        int k = (int) (((float) parent.getWidth() - (float) this.spacing * (this.spanCount - 1)) / this.spanCount);
        // With width 1000, 3 spans and spacing 30, this is 333 minus 313, which leaves 20, so each
        // column ends up 20 narrower.
        j -= k;
        k = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // Items in the first row get no top gap, and every later row gets spacing.
        if (k < this.spanCount) {
            outRect.top = 0;
        } else {
            outRect.top = this.spacing;
        }
        if (k % this.spanCount == 0) {
            outRect.left = 0;
            outRect.right = j;
            this.alternate = true;
        } else if ((k + 1) % this.spanCount == 0) {
            this.alternate = false;
            outRect.right = 0;
            outRect.left = j;
        } else if (this.alternate) {
            this.alternate = false;
            outRect.left = this.spacing - j;
            if ((k + 2) % this.spanCount == 0) {
                outRect.right = this.spacing - j;
            } else {
                outRect.right = this.spacing / 2;
            }
        } else if ((k + 2) % this.spanCount == 0) {
            this.alternate = false;
            outRect.left = this.spacing / 2;
            outRect.right = this.spacing - j;
        } else {
            this.alternate = false;
            outRect.left = this.spacing / 2;
            outRect.right = this.spacing / 2;
        }
        outRect.bottom = 0;
    }
}
