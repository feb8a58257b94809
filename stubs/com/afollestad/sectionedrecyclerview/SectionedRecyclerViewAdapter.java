/*
 * Stand-in for SectionedRecyclerViewAdapter (com.afollestad.sectionedrecyclerview): the served
 * 0.5.0 is built on the old android.support RecyclerView. A list of sections, each a header row
 * (view type -2) followed by its item rows (view type -1); no footers are shown.
 */
package com.afollestad.sectionedrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedRecyclerViewAdapter<VH extends SectionedViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section, boolean expanded);

    public abstract void onBindFooterViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    @Override
    public final int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getItemCount(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return coordOf(position)[1] < 0 ? -2 : -1;
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        int[] coord = coordOf(position);
        holder.section = coord[0];
        holder.relativePos = coord[1];
        if (coord[1] < 0) {
            // Every section is passed as expanded; the library passes its real state, since its
            // sections can collapse.
            onBindHeaderViewHolder(holder, coord[0], true);
        } else {
            onBindViewHolder(holder, coord[0], coord[1], position);
        }
    }

    /** The section of a row and its place among the section's items, -1 for the header. */
    private int[] coordOf(int position) {
        int section = 0;
        while (position > getItemCount(section)) {
            position -= 1 + getItemCount(section);
            section++;
        }
        return new int[]{section, position - 1};
    }
}
