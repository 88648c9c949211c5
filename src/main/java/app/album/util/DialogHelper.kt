/*
 * Builds and shows two modal dialogs from an Activity: a confirm or cancel alert, and a dialog for
 * typing an album name. Both have default button labels. In both, the negative button only
 * dismisses the dialog. Each positive button hands control back through a callback.
 */
package app.album.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.views.AlertDialog

object DialogHelper {

    fun showAlertDialog(
        activity: Activity,
        message: String,
        positiveText: String = "确定",
        negative: String = "取消",
        callback: () -> Unit
    ) {
        val dialog = AlertDialog(activity)
        dialog.create()
        dialog.setMessage(message)
        // The alert is dismissed before the callback is called, so the callback runs with the
        // dialog already closed.
        dialog.setPositiveButton(positiveText, View.OnClickListener { view ->
            dialog.dismiss()
            callback()
        })
        dialog.setNegativeButton(negative, View.OnClickListener { dialog.dismiss() })
        dialog.show()
    }

    fun showAlbumNameDialog(
        activity: Activity,
        title: String,
        text: String = "",
        positiveText: String = "确定",
        negativeText: String = "取消",
        cancelable: Boolean = false,
        callback: (dialog: Dialog, str: String) -> Unit
    ) {
        // The dialog_album_add layout must hold views with the ids button1, button2, title and
        // etAlbumName. Otherwise the lookups below return null and setting their properties
        // throws.
        val builder = Dialog(activity, R.style.DialogStyle)
        builder.setContentView(R.layout.dialog_album_add)
        builder.setCancelable(cancelable)
        builder.create()
        val positiveButton = builder.findViewById<Button>(android.R.id.button1)
        val negativeButton = builder.findViewById<Button>(android.R.id.button2)
        val alertTitle = builder.findViewById<TextView>(android.R.id.title)
        val editText = builder.findViewById<EditText>(R.id.etAlbumName)

        positiveButton.text = positiveText
        negativeButton.text = negativeText
        // The selection is set after the text, which puts the cursor at the end of any prefilled
        // name. For example, the text "Trip" puts the cursor at index 4.
        editText.requestFocus()
        editText.setText(text)
        editText.setSelection(text.length)
        alertTitle.text = title
        // Unlike the negative button, this button does not dismiss the dialog. The callback
        // receives the dialog, so it can check the typed name and dismiss the dialog itself.
        positiveButton.setOnClickListener {
            callback(builder, editText.text.toString())
        }
        negativeButton.setOnClickListener {
            builder.dismiss()
        }
        builder.show()
    }
}
