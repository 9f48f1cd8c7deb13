/*
 * Shows the score and passVo's coin reward and lets the user claim normally or through a video
 * multiplier. Each claim button is made visible only when its PassVo flag equals 1. Both buttons
 * dismiss first and then call onDismiss with the chosen mode and multiplier, which the caller
 * applies.
 */
package com.draravik.write.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.draravik.write.R
import com.draravik.write.ui.main.vo.PassVo

class PassScoreDialog(
    context: Context,
    val score: Int,
    val passVo: PassVo,
    val onDismiss: (isByVideo: Boolean, multipleNum: Int) -> Unit
) : Dialog(context, R.style.easy_dialog_style) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pass_score)
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.tv_score).text = score.toString()
        findViewById<TextView>(R.id.tv_gold).text = passVo.coinNum.toString()


        // Any flag value other than 1 leaves the button at its layout visibility; the same holds
        // for isMultipleReceive below.
        if(passVo.isCommonReceive==1){
            findViewById<TextView>(R.id.btn_normal_get).visibility = View.VISIBLE
        }

        if(passVo.isMultipleReceive == 1){
            findViewById<TextView>(R.id.btn_video_get).visibility = View.VISIBLE
        }


        findViewById<TextView>(R.id.btn_normal_get).setOnClickListener {
            dismiss()
            // A normal claim always passes a multiplier of 1. If multipleNum is 3, the video
            // button passes (true, 3) instead.
            onDismiss.invoke(false, 1)
        }

        findViewById<TextView>(R.id.btn_video_get).setOnClickListener {
            dismiss()
            onDismiss.invoke(true, passVo.multipleNum)
        }

    }
}
