/*
 * Shows a two-button message dialog from a fixed layout, and lets callers set the message text and
 * each button's label and click handler.
 */
package com.calvelin.gallery.android.views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.muniu.fnalbum.R

@Suppress("MemberVisibilityCanBePrivate")
class AlertDialog(context: Context) : Dialog(context, R.style.DialogStyle2) {

    private var positiveButton: Button? = null
    private var negativeButton: Button? = null
    private var messageView: TextView? = null

    /**
     * The three views are looked up only here, so they stay null until the dialog is created,
     * which Dialog does on its first show.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alert_dialog)
        positiveButton = findViewById(android.R.id.button1)
        negativeButton = findViewById(android.R.id.button2)
        messageView = findViewById(android.R.id.message)
    }

    /**
     * Because of the safe call, a message set before onCreate runs is dropped; call the setters
     * after show.
     */
    fun setMessage(msg: CharSequence) {
        messageView?.text = msg
    }

    fun setNegativeButton(text: String, listener: View.OnClickListener) {
        negativeButton?.text = text
        negativeButton?.setOnClickListener(listener)
    }

    fun setPositiveButton(text: String, listener: View.OnClickListener) {
        positiveButton?.text = text
        positiveButton?.setOnClickListener(listener)
    }

}
