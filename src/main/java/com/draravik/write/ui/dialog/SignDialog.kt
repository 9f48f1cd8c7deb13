/*
 * Shows a sign-in popup whose claim row is animated. Tapping the row calls btnCallBack and then
 * dismisses, while the close icon only dismisses without calling back.
 */
package com.draravik.write.ui.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout

import com.draravik.base.utils.AnimUtils
import com.draravik.write.R

class SignDialog (
    context: Context, val btnCallBack: () -> Unit
) :
    Dialog(context, R.style.CustomDialog) {

    /**
     * The endless pulse on rl_get; onStop cancels it when the dialog goes.
     */
    private var anim: AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sign)
        setCanceledOnTouchOutside(false)
        // The animation targets the same rl_get view whose click fires the callback, with 800L,
        // 0.8f, 1.0f and 0.8f passed straight to AnimUtils.scaleAnim.
        anim = AnimUtils.scaleAnim(findViewById<RelativeLayout>(R.id.rl_get),
            800L, 0.8f,1.0f,0.8f)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.rl_get).setOnClickListener {
            btnCallBack.invoke()
            dismiss()
        }
    }

    override fun onStop() {
        super.onStop()
        anim?.cancel()
    }
}
