/*
 * Builds the login screen by wiring the agreement checkbox, a guard on the login button, and links
 * that open the user agreement and privacy policy in CommonWebViewActivity. The login tap checks
 * the checkbox first and shows a toast instead of going on when it is unchecked; otherwise it logs
 * in with the oaid, keeps the token and goes on to MainActivity.
 */
package com.draravik.write.ui.login

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import com.draravik.base.constant.ApiService
import com.draravik.base.constant.BaseConstants
import com.draravik.base.retrofit.RetrofitRequest
import com.draravik.base.retrofit.Subscriber
import com.draravik.base.user.TokenVo
import com.draravik.base.user.UserManager
import com.draravik.base.ui.base.BaseActivity
import com.draravik.base.ui.web.CommonWebViewActivity
import com.draravik.base.utils.ToastUtils
import com.draravik.write.R
import com.draravik.write.ui.main.MainActivity

class LoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initListener runs after setContentView because every listener looks its view up in the
        // inflated layout.
        setContentView(R.layout.activity_login);
        initListener()
    }

    override fun initListener() {
        // Tapping the surrounding frame flips the checkbox, so its state can change from the frame
        // as well as from the box itself.
        findViewById<FrameLayout>(R.id.fl_checkbox).setOnClickListener {
            findViewById<CheckBox>(R.id.checkbox_user_agree).isChecked = !findViewById<CheckBox>(R.id.checkbox_user_agree).isChecked
        }

        findViewById<TextView>(R.id.btn_login).setOnClickListener {
            // The early return stops the click handler while the agreement is unaccepted.
            if(!findViewById<CheckBox>(R.id.checkbox_user_agree).isChecked){
                ToastUtils.show("请先点击同意用户协议及隐私政策")
                return@setOnClickListener
            }
            val params = HashMap<String, String>()
            params["oaid"] = UserManager.getOaid()
            RetrofitRequest.sendPostRequest(ApiService.loginIn, params, object : Subscriber<TokenVo>() {
                override fun onResult(t: TokenVo?) {
                    t?.let {
                        UserManager.saveToken(it.authToken)
                        startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                        finish()
                    }
                }

                override fun onAfterFailure(resultCode: Int, msg: String?) {
                    ToastUtils.show(msg)
                }
            })
        }

        // The agreement and privacy links each pass a BaseConstants address and a page title to
        // CommonWebViewActivity.open.
        findViewById<TextView>(R.id.tv_user_agree).setOnClickListener {
            CommonWebViewActivity.open(
                this,
                BaseConstants.CLOUD_AGREEMENT,
                "用户协议"
            )
        }

        findViewById<TextView>(R.id.tv_user_privacy).setOnClickListener {
            CommonWebViewActivity.open(
                this,
                BaseConstants.USER_PRIVACY,
                "隐私政策"
            )
        }

    }

    override fun loadData() {}

}
