/*
 * Shows a reward amount in a custom-styled dialog: the string given to the constructor is written
 * into the amount view on creation, and the single button only dismisses.
 */
package com.draravik.base.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.draravik.base.R

class GoldRewardDialog constructor(context: Context, val gold:String) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_gold_reward)
        findViewById<TextView>(R.id.btn_normal_get).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_gold).text = gold

    }
}
