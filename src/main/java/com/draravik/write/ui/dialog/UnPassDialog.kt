/*
 * Shows a not-passed result with either a score message or a no-text message, plus a retry button
 * and a video-next button. Both buttons dismiss first, then call onCallback with false for retry
 * and true for the video-next path.
 */
package com.draravik.write.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.draravik.write.R

class UnPassDialog(
    context: Context,
    val score: Int,
    val onCallback: (isChangeText: Boolean) -> Unit
) : Dialog(context, R.style.easy_dialog_style) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_un_pass)
        setCanceledOnTouchOutside(false)

        // A score of 0 or below is treated as no recognized text. For example, a score of 45 shows
        // "评分45 请继续努力".
        if (score > 0) {
            findViewById<TextView>(R.id.tv_un).text =
                String.format("评分%s 请继续努力", score)
        } else {
            findViewById<TextView>(R.id.tv_un).text = "未识别到文字"
        }

        findViewById<TextView>(R.id.btn_again).setOnClickListener {
            dismiss()
            onCallback.invoke(false)
        }

        findViewById<TextView>(R.id.btn_video_next).setOnClickListener {
            dismiss()
            onCallback.invoke(true)
        }

    }
}
