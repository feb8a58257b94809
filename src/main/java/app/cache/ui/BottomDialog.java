/*
 * Shows a bottom sheet built from a fixed layout. populate fills in the title, one inflated text
 * row per message and the button labels, then wires both buttons to dismiss the sheet and call the
 * listener. Each view missing from the layout is skipped on its own instead of failing the whole
 * call.
 */
package app.cache.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.teltarex.gallery.R;

public class BottomDialog extends BottomSheetDialog {

    public BottomDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.layout_dialog);
    }

    public final String resolveString(int resId) {
        return getContext().getString(resId);
    }

    public void populate(String title, boolean centered, String[] messages, int positiveRes, int negativeRes, ButtonListener listener) {

        View parent = findViewById(R.id.parent);
        // Makes the sheet container around the content transparent, so only the layout's own
        // background shows.
        if (parent != null) {
            ((View) parent.getParent()).setBackgroundColor(Color.TRANSPARENT);
        }

        TextView titleView = findViewById(R.id.txt_title);
        if (titleView != null) {
            titleView.setText(title);
        }

        LinearLayout layout = findViewById(R.id.ll_message);
        if (layout != null) {
            // Rows are appended, so calling populate twice on one dialog shows the messages twice;
            // an empty array leaves the area blank.
            for (String message : messages) {
                TextView tv = (TextView) View.inflate(getContext(), R.layout.dialog_message, null);
                tv.setText(message);
                tv.setTextColor(Color.BLACK);
                if (centered) {
                    tv.setGravity(Gravity.CENTER);
                }
                layout.addView(tv);
            }
        }

        TextView positiveView = findViewById(R.id.txt_positive);
        if (positiveView != null) {
            positiveView.setText(resolveString(positiveRes));
        }
        TextView negativeView = findViewById(R.id.txt_negative);
        if (negativeView != null) {
            // -1 hides only the label text view; the ll_negative click area is still wired below.
            if (negativeRes != -1) {
                negativeView.setText(resolveString(negativeRes));
            } else {
                negativeView.setVisibility(View.GONE);
            }
        }

        View negativeButton = findViewById(R.id.ll_negative);
        if (negativeButton != null) {
            // dismiss runs before the callback, so the listener acts on a closed dialog.
            negativeButton.setOnClickListener(v -> {
                dismiss();
                listener.onNegative();
            });
        }
        View positiveButton = findViewById(R.id.ll_positive);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(v -> {
                dismiss();
                listener.onPositive();
            });
        }
    }

    public interface ButtonListener {

        void onPositive();

        void onNegative();

    }

}
