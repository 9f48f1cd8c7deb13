package com.draravik.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.Toast

/**
 * Toasts through the application context given by init.
 */
@SuppressLint("StaticFieldLeak")
object ToastUtils {
    private lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun show(msg: String?) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showLong(msg: String?) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * A centred toast: the text, then the second line when there is one.
     */
    @JvmStatic
    fun showCenterToast(context: Context, text: String, text2: String?) {
        val toast = Toast.makeText(context, if (text2.isNullOrEmpty()) text else "$text\n$text2", Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
