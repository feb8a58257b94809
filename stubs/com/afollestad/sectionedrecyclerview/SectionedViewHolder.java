/*
 * Stand-in for SectionedViewHolder (com.afollestad.sectionedrecyclerview), see
 * SectionedRecyclerViewAdapter: a row that knows its section and its place in it.
 */
package com.afollestad.sectionedrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedViewHolder extends RecyclerView.ViewHolder {
    int section, relativePos;

    public SectionedViewHolder(View itemView) {
        super(itemView);
    }

    public boolean isHeader() {
        return relativePos < 0;
    }

    /**
     * Always false in this stub, which has no footer rows; in the library it is true on a footer
     * row.
     */
    public boolean isFooter() {
        return false;
    }

    public ItemCoord getRelativePosition() {
        return new ItemCoord(section, relativePos);
    }

    public static class ItemCoord {
        private final int section, relativePos;

        ItemCoord(int section, int relativePos) {
            this.section = section;
            this.relativePos = relativePos;
        }

        public int section() {
            return section;
        }

        public int relativePos() {
            return relativePos;
        }
    }
}
