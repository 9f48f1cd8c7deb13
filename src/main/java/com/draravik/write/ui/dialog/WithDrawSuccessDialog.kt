package com.draravik.write.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.draravik.write.R

/**
 * Tells the user the withdrawal was requested; its button closes it.
 */
class WithDrawSuccessDialog(context: Context) : Dialog(context, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_withdraw_success)
        findViewById<TextView>(R.id.btn_ok).setOnClickListener { dismiss() }
    }
}
