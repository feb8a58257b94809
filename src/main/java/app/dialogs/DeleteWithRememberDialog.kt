/*
 * Builds and immediately shows a confirmation dialog for hiding or unhiding, with a custom view
 * holding a heading, the given message and a remember checkbox. The hide flag picks the heading
 * and positive-button label. Pressing the positive button dismisses the dialog and passes the
 * checkbox state to the callback.
 */
package app.dialogs

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.resources.ResourceIds
import com.teltarex.gallery.R
import com.simplemobiletools.commons.extensions.getColoredDrawableWithColor
import com.simplemobiletools.commons.views.MyTextView

/**
 * The callback runs only on the positive button; cancelling or dismissing the dialog never calls
 * it.
 */
class DeleteWithRememberDialog(
        val activity: Activity,
        val message: String,
        val hide: Boolean,
        val callback: (remember: Boolean) -> Unit) {
    val view = activity.layoutInflater.inflate(R.layout.dialog_delete_with_remember, null)!!
    private val dialog: AlertDialog

    private lateinit var heading: MyTextView

    init {
        heading = view.findViewById(R.id.delete_heading)
        val titleTextView = view.findViewById<TextView>(ResourceIds.delete_remember_title)
        titleTextView.text = message

        // Each branch assigns the val dialog exactly once, which Kotlin requires before the init
        // block can use it.
        if(hide){
            heading.setText(activity.getResources().getString(R.string.hide))
            dialog = AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton(R.string.hide, { dialogInterface, i -> confirm() })
                .setNegativeButton(R.string.cancel, null)
                .create()
        }
        else
        {
            heading.setText(activity.getResources().getString(R.string.unhide))
            dialog = AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton(R.string.unhide, { dialogInterface, i -> confirm() })
                .setNegativeButton(R.string.cancel, null)
                .create()
        }


        var lp : WindowManager.LayoutParams = dialog.window!!.getAttributes()
        lp.gravity = Gravity.BOTTOM
        lp.y = 100
        // Creating an instance is enough to display the dialog, because no separate show method
        // exists.
        dialog.show()
        // dialog has be shown before button is available
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.app_theme_color))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.text_color_dash))
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(activity.getResources().getColor(R.color.text_color_dash))
        dialog.window?.setBackgroundDrawable(activity.getResources().getColoredDrawableWithColor(R.drawable.dialog_bg, Color.WHITE))

    }

    private fun confirm() {
        dialog.dismiss()
        // The checkbox is read at confirm time, so the callback gets its state when the button was
        // pressed.
        val rememberCheckbox = view.findViewById<CheckBox>(ResourceIds.delete_remember_checkbox)
        callback(rememberCheckbox.isChecked)
    }
}
