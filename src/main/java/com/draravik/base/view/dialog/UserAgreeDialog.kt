/*
 * Shows the consent prompt for the user agreement and privacy policy. The two bracketed titles in
 * the message become red, styled links, and each opens its document in the in-app web page. The
 * caller's callback receives true on agree and false on refuse, and the dialog closes either way.
 */
package com.draravik.base.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView

import com.draravik.base.R
import com.draravik.base.constant.BaseConstants
import com.draravik.base.ui.web.CommonWebViewActivity

/**
 * btnCallBack is invoked exactly once per button tap, before the dialog dismisses.
 */
class UserAgreeDialog(context: Context, val btnCallBack: (Boolean) -> Unit) :
    Dialog(context, R.style.CustomDialog) {

    private val agreementText = "欢迎使用我们的产品和服务！\n\n我们非常重视您的个人信息安全和隐私保护，请您在使用前务必认真且仔细阅读\n《用户协议》和《隐私政策》的全部内容。\n\n点击同意按钮，即表示您已阅读并同意相关内容，方可继续使用。"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching outside the dialog does not close it. The back key is not blocked here, and
        // cancelling that way invokes neither callback.
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_user_agree)


        // 创建一个 SpannableString 对象
        val spannable = SpannableString(agreementText)

        val userSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                CommonWebViewActivity.open(context, BaseConstants.CLOUD_AGREEMENT, "用户协议")
            }

            // Uses the paint's link color and removes the default underline. The red
            // ForegroundColorSpan set below covers the same range.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }

        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                CommonWebViewActivity.open(context, BaseConstants.USER_PRIVACY, "隐私政策")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }

        // The bounds come from the first 《 and the first 》. The end is indexOf("》") + 1 because
        // setSpan's end is exclusive, so the span covers the title with both brackets. If a
        // bracket is missing, indexOf returns -1 and the bounds become invalid.
        spannable.setSpan(
            userSpan,
            agreementText.indexOf("《"),
            agreementText.indexOf("》") + 1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#E90230")),
            agreementText.indexOf("《"),
            agreementText.indexOf("》") + 1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE,

        )
        spannable.setSpan(
            TextAppearanceSpan(context, R.style.user_agreement_text),
            agreementText.indexOf("《"),
            agreementText.indexOf("》") + 1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE,
        )

        // The privacy link uses the last 《 and 》 pair, which differs from the first pair only
        // because the text holds exactly two bracketed titles.
        spannable.setSpan(
            privacySpan,
            agreementText.lastIndexOf("《"),
            agreementText.lastIndexOf("》") + 1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#E90230")),
            agreementText.lastIndexOf("《"),
            agreementText.lastIndexOf("》") + 1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE,

            )
        spannable.setSpan(
            TextAppearanceSpan(context, R.style.user_agreement_text),
            agreementText.lastIndexOf("《"),
            agreementText.lastIndexOf("》") + 1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE,
        )

        // append adds the spannable after any text the layout already set. LinkMovementMethod is
        // needed for taps to reach the ClickableSpan onClick handlers.
        findViewById<TextView>(R.id.tv_content).append(spannable)
        findViewById<TextView>(R.id.tv_content).movementMethod =
            LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_content).isLongClickable = false

        findViewById<TextView>(R.id.tv_refuse).setOnClickListener {
            btnCallBack(false)
            dismiss()
        }

        // Agreeing reports true to the caller while the dialog is still showing, then dismisses.
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            btnCallBack(true)
            dismiss()
        }
    }
}
