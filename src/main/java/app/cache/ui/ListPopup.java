/*
 * Builds a drop-down popup listing the given strings under a title and marks the row at
 * selectedIndex as selected. Tapping a row reports its index and text to the listener and closes
 * the popup. The popup is built once in the constructor, and show only places it beside an anchor
 * view.
 */
package app.cache.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltarex.gallery.R;

import java.util.Arrays;

public class ListPopup {

    public int width = 400;
    public PopupWindow popupWindow;

    public ListPopup(Context context, int selectedIndex, int title, String[] items, ItemSelectListener listener) {

        View rootView = View.inflate(context, R.layout.layout_popup, null);

        TextView titleView = rootView.findViewById(R.id.txt_title);
        titleView.setText(title);

        LinearLayout layout = rootView.findViewById(R.id.ll_items);

        for (int i = 0; i < items.length; i++) {
            String s = items[i];
            TextView tv = (TextView) View.inflate(context, R.layout.popup_item, null);
            tv.setText(s);
            final int index = i;
            if (index == selectedIndex) {
                tv.setSelected(true);
            }
            tv.setOnClickListener(view -> {
                String text = tv.getText().toString();
                // The index comes from looking the text up in items, so duplicates report the
                // first position: with items {A, B, A}, tapping the third row reports 0.
                listener.onItemSelected(Arrays.asList(items).indexOf(text), text);
                // popupWindow is assigned after this listener is made, but clicks only come once
                // the popup is shown, by which time it is set.
                popupWindow.dismiss();
            });
            layout.addView(tv);
        }

        popupWindow = new PopupWindow(rootView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(View view) {
        // With width 400 the x offset is -300, so the popup's right edge lands 100 px right of the
        // anchor's left edge. The y offset lifts it by the anchor's height less 10, so its top
        // sits 10 px below the anchor's top.
        popupWindow.showAsDropDown(view, 100 - width, -view.getMeasuredHeight() + 10);
    }

    public interface ItemSelectListener {

        void onItemSelected(int index, String item);

    }

}
