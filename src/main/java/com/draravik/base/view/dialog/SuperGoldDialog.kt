/*
 * Presents a coin reward whose visible action depends on a numeric status. Status 0 shows only the
 * video button, while 1, 2 and 3 show one normal button that installs an app, opens an app or
 * submits the claim to the server. onCreate inflates the layout, then calls upData, then wires the
 * clicks. upData can be called again later to change the amount and status in place, because the
 * normal button reads the status field at click time.
 */
package com.draravik.base.view.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

import com.draravik.base.R
import com.draravik.base.ad.cvr.SuperGoldHelper
import com.draravik.base.retrofit.RetrofitRequest
import com.draravik.base.retrofit.Subscriber
import com.draravik.base.utils.AnimUtils
import com.draravik.base.utils.ToastUtils
import com.eightbitlab.rxbus.Bus

/**
 * gold and status are vars because upData overwrites them, and the buttons act on whatever values
 * they hold when tapped.
 */
class SuperGoldDialog @JvmOverloads constructor(
    val activity: Activity,
    var gold: String,
    var status: Int,
) :
    Dialog(activity, R.style.CustomDialog) {

    private val anims = ArrayList<AnimatorSet>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_super_gold)

        // This call must come after setContentView, because upData looks up views in the inflated
        // layout.
        upData(gold, status)

        // Both buttons pulse between 0.8 and 1.0 scale with an 800 ms period, whether or not they
        // are visible, until the dialog stops.
        anims += AnimUtils.scaleAnim(findViewById(R.id.btn_video), 800, 0.8f, 1.0f, 0.8f)
        anims += AnimUtils.scaleAnim(findViewById(R.id.btn_normal), 800, 0.8f, 1.0f, 0.8f)

        findViewById<TextView>(R.id.btn_video).setOnClickListener {
            // The dialog closes right after handing the activity and amount to the helper.
            SuperGoldHelper.showVideo(activity,gold)
            dismiss()
        }

        findViewById<TextView>(R.id.btn_normal).setOnClickListener {
            // Status 0 hides this button in upData, so only 1 to 3 are handled here, and any other
            // value does nothing on tap.
            if (status == SuperGoldHelper.STATUS_INSTALL) {
                SuperGoldHelper.installApp(context)
            } else if (status == SuperGoldHelper.STATUS_OPEN) {
                SuperGoldHelper.openApp(context)
            } else if (status == SuperGoldHelper.STATUS_REWARD) {
                RetrofitRequest.sendPostRequest("/api/supercoins/submit",object : Subscriber<Boolean>(){
                    // On failure the server message is toasted and the dialog closes without
                    // posting a bus event.
                    override fun onAfterFailure(resultCode: Int, msg: String) {
                        ToastUtils.show(msg)
                        dismiss()
                    }

                    override fun onResult(t: Boolean?) {
                        // On success, event 1 is sent on the bus 200 ms later on the main looper,
                        // while the dialog dismisses at once.
                        Handler(Looper.getMainLooper()).postDelayed({
                            Bus.send(1); },200)
                        dismiss()
                    }
                })
            }

        }
    }

    override fun onStop() {
        super.onStop()
        anims.forEach { it.cancel() }
    }

    /**
     * The amount is prefixed with a plus sign, so gold "50" displays as "+50". A status outside 0
     * to 3 updates only the text and the field and leaves button visibility and labels as they
     * were.
     */
    fun upData(gold: String, status: Int) {
        findViewById<TextView>(R.id.tv_gold).text = String.format("+%s", gold)
        this.gold = gold
        this.status = status
        when (status) {
            0 -> {
                findViewById<TextView>(R.id.btn_video).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_normal).visibility = View.GONE

            }
            SuperGoldHelper.STATUS_INSTALL -> {
                findViewById<TextView>(R.id.btn_video).visibility = View.GONE
                findViewById<TextView>(R.id.btn_normal).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_normal).text ="立即安装"

            }
            SuperGoldHelper.STATUS_OPEN -> {
                findViewById<TextView>(R.id.btn_video).visibility = View.GONE
                findViewById<TextView>(R.id.btn_normal).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_normal).text ="立即试玩"

            }
            SuperGoldHelper.STATUS_REWARD -> {
                findViewById<TextView>(R.id.btn_video).visibility = View.GONE
                findViewById<TextView>(R.id.btn_normal).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_normal).text ="开心收下"

            }
        }
    }
}
