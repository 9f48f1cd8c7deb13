/*
 * Shows a new-user reward popup with the gold amount and an optional description, in either a
 * video or a plain claim style chosen by isVideo. The close icon only dismisses. Tapping rl_get
 * passes isVideo to btnCallBack and then dismisses, so the caller decides how to grant the reward.
 */
package com.draravik.write.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.draravik.write.R

class NewUserRewardDialog(
    context: Context,
    val gold: Int,
    val isVideo : Boolean,
    val desc : String?,
    val btnCallBack: (Boolean) -> Unit
) :
    Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Outside taps are ignored, so touch closing goes through the close icon or the claim row.
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_newuser_reward)
        findViewById<TextView>(R.id.tv_gold).text = gold.toString()
        // When desc is null, tv_desc keeps whatever text the layout gives it.
        desc?.let {
            findViewById<TextView>(R.id.tv_desc).text = it
        }
        if(isVideo){
            findViewById<ImageView>(R.id.iv_video).visibility = View.VISIBLE
            // The video label differs from the plain one only by a leading space.
            findViewById<TextView>(R.id.tv_get).text = " 立即领取"
        }else{
            findViewById<ImageView>(R.id.iv_video).visibility = View.GONE
            findViewById<TextView>(R.id.tv_get).text = "立即领取"
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // The callback runs before dismiss, the reverse order of the result dialogs in this
        // package.
        findViewById<RelativeLayout>(R.id.rl_get).setOnClickListener {
            btnCallBack.invoke(isVideo)
            dismiss()
        }
    }
}
