package com.draravik.base.ui.base

import android.app.Dialog
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.draravik.base.R

/**
 * The screens' base: each loads its data and wires its listeners, and may show a plain loading
 * dialog while it waits.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var loadingDialog: Dialog? = null

    abstract fun loadData()

    abstract fun initListener()

    fun showLoading(cancelable: Boolean) {
        if (loadingDialog?.isShowing == true || isFinishing) return
        loadingDialog = Dialog(this, R.style.CustomDialog).apply {
            setContentView(ProgressBar(context))
            setCancelable(cancelable)
            show()
        }
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
