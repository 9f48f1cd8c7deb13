/*
 * Runs the settings screen: onCreate inflates the layout, wires every control in initListener,
 * then fills the profile header in loadData. A seek bar stores a stroke width in MMKV under
 * key_paint_width and previews it on tv_text, which is visible only while the thumb is being
 * dragged. Other rows show the app version, open the agreement and privacy pages in
 * CommonWebViewActivity, show a logout dialog and copy the user id to the clipboard.
 */
package com.draravik.write.ui.setting

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.draravik.base.constant.BaseConstants
import com.draravik.base.ui.base.BaseActivity
import com.draravik.base.ui.web.CommonWebViewActivity
import com.draravik.base.update.UpdateManager
import com.draravik.base.user.UserManager
import com.draravik.base.utils.AppUtils
import com.draravik.base.utils.ToastUtils
import com.draravik.base.view.dialog.LoginOutDialog
import com.draravik.write.R
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {

    /**
     * Checks the version on each tap; onDestroy releases its receiver and dialog.
     */
    private val updateManager by lazy { UpdateManager(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // initListener reads the stored width before any user change, so the seek bar starts at
        // the persisted value.
        initListener()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        updateManager.onDestroy()
    }

    override fun loadData() {
        // When no user info is stored, the header views keep their layout defaults; otherwise the
        // avatar is circle-cropped, and the default icon is used if loading fails.
        UserManager.getUserInfo()?.let {
            Glide.with(this)
                .load(it.headPortrait)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .error(R.mipmap.icon_header_default)
                .into(iv_header)
            tv_name.text = it.nickname
            tv_id.text = it.userId
        }
    }

    override fun initListener() {
        // Defaults to 20 when nothing was saved; here the value is applied as it is, so 20 gives a
        // 20f stroke.
        var strokeWidth =
            MMKV.defaultMMKV().decodeInt("key_paint_width", 20)
        tv_text.paint.strokeWidth = strokeWidth.toFloat()
        tv_text.paint.style = Paint.Style.FILL_AND_STROKE
        tv_text.paint.color = Color.BLACK
        tv_text.invalidate()

        // Progress is set before the listener is attached, so this initial value does not call
        // onProgressChanged or rewrite the stored key.
        seekBar.progress = strokeWidth
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Every change is saved at once, whether or not it came from the user, because
                // fromUser is not checked; the preview draws the value as the surface does, so
                // progress 20 draws a 20f stroke.
                MMKV.defaultMMKV().encode("key_paint_width", progress)
                tv_text.paint.strokeWidth = progress.toFloat()
                // Style and color are set again on each change so the outline is drawn at the new
                // width when invalidate redraws.
                tv_text.paint.style = Paint.Style.FILL_AND_STROKE
                tv_text.paint.color = Color.BLACK
                tv_text.invalidate()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // The preview text appears only for the length of a drag and is hidden again in
                // onStopTrackingTouch.
                tv_text.visibility = View.VISIBLE
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                tv_text.visibility = View.GONE
            }
        })

        val versionName = AppUtils.getCurrentVersionName(this)
        // Prefixes the version name with V, so 1.2.0 becomes V1.2.0.
        tv_version.text = String.format("V%s", versionName)

        fl_back.setOnClickListener { finish() }
        rl_clear.setOnClickListener {
            ToastUtils.show("缓存清理成功！")
        }
        rl_user_argument.setOnClickListener {
            CommonWebViewActivity.open(this, BaseConstants.CLOUD_AGREEMENT, "用户协议")
        }
        user_privacy.setOnClickListener {
            CommonWebViewActivity.open(this, BaseConstants.USER_PRIVACY, "隐私政策")
        }
        rl_checkversion.setOnClickListener {
            updateManager.checkUpdate()
        }
        logout.setOnClickListener {
            LoginOutDialog(this).show()
        }
        tv_copy.setOnClickListener {
            val clipboard: ClipboardManager =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The id is read from UserManager when the user taps, not taken from the text shown in
            // tv_id.
            clipboard.text = UserManager.getUserId()
            ToastUtils.show("复制成功")
        }
    }
}
