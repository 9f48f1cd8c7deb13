/*
 * Shows a fixed pass notice with a single button that closes the dialog and then runs onDismiss,
 * so the caller continues only after the dialog is gone.
 */
package com.draravik.write.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.draravik.write.R

class PassJustDialog(
    context: Context,
    val score: Int,
    val onDismiss: () -> Unit
) : Dialog(context, R.style.easy_dialog_style) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pass_just)
        // Outside taps are ignored, leaving btn_normal as the tap that closes the dialog.
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.btn_normal).setOnClickListener {
            dismiss()
            onDismiss.invoke()
        }

    }
}
