/*
 * A dialog whose only button copies a fixed contact string to the system clipboard, shows a
 * confirmation toast and then closes.
 */
package com.draravik.base.view.dialog

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.draravik.base.R
import com.draravik.base.utils.ToastUtils

class LoginOutDialog  constructor(context: Context) : Dialog(context, R.style.CustomDialog) {

    private val wxChat = "support_example"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loginout)
        findViewById<TextView>(R.id.btn_copy).setOnClickListener {
            copyText(wxChat)
            dismiss()
        };
    }


    /**
     * Replaces whatever the clipboard held with plain text. The toast appears after the copy and
     * before the click handler dismisses the dialog.
     */
    private fun copyText(text: String){
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
        cm.setText(text)

        ToastUtils.show("复制成功")
    }
}
