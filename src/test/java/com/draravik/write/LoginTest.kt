/*
 * Covers the agreement gate on login and every place that opens the user agreement or privacy
 * pages. Login refuses with a toast until the checkbox is ticked; after that it stores a token,
 * finishes and starts MainActivity. The splash dialog, the login screen and the settings screen
 * each open CommonWebViewActivity with a URL and title from BaseConstants, which are read back
 * from the application's started-activity queue.
 */
package com.draravik.write

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.draravik.base.constant.BaseConstants.CLOUD_AGREEMENT
import com.draravik.base.constant.BaseConstants.USER_PRIVACY
import com.draravik.base.ui.web.CommonWebViewActivity
import com.draravik.base.user.UserManager
import com.draravik.write.ui.login.LoginActivity
import com.draravik.write.ui.main.MainActivity
import com.draravik.write.ui.setting.SettingActivity
import com.draravik.write.ui.splash.SplashActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {

    @Test
    fun loginNeedsAgreementThenKeepsToken() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val box = login.findViewById<CheckBox>(R.id.checkbox_user_agree)
        val btn = login.findViewById<View>(R.id.btn_login)
        // With the box unticked, the click only shows a toast.
        btn.performClick()
        assertEquals("请先点击同意用户协议及隐私政策", toast())
        // Tapping the surrounding frame ticks the box.
        login.findViewById<View>(R.id.fl_checkbox).performClick()
        assertTrue(box.isChecked)
        // No token exists until a login succeeds.
        assertEquals("", UserManager.getToken())
        btn.performClick()
        // By the time the screen is finishing, a token has been stored.
        waitUntil { login.isFinishing }
        assertTrue(UserManager.getToken().isNotEmpty())
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun agreementLinksOpenWebPages() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Each call takes the next started activity from the application queue, so the calls must
        // follow the same order as the clicks.
        fun opened(url: String, title: String) = app.nextStartedActivity.let {
            assertEquals(CommonWebViewActivity::class.java.name, it.component!!.className)
            assertEquals(url, it.getStringExtra(CommonWebViewActivity.KEY_URL))
            assertEquals(title, it.getStringExtra(CommonWebViewActivity.KEY_TITLE))
            it
        }
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val tv = dialog().findViewById<TextView>(R.id.tv_content)
        // The dialog text holds exactly two clickable spans: the agreement link first, then the
        // privacy link.
        val spans = (tv.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        assertEquals(2, spans.size)
        spans[0].onClick(tv)
        opened(CLOUD_AGREEMENT, "用户协议")
        spans[1].onClick(tv)
        opened(USER_PRIVACY, "隐私政策")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tv_user_agree).performClick()
        opened(CLOUD_AGREEMENT, "用户协议")
        login.findViewById<View>(R.id.tv_user_privacy).performClick()
        opened(USER_PRIVACY, "隐私政策")
        val set = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        set.findViewById<View>(R.id.rl_user_argument).performClick()
        opened(CLOUD_AGREEMENT, "用户协议")
        set.findViewById<View>(R.id.user_privacy).performClick()
        // The intent from settings is fed to the web activity to check that its title bar shows
        // the title extra.
        val web = Robolectric.buildActivity(CommonWebViewActivity::class.java, opened(USER_PRIVACY, "隐私政策")).setup().get()
        assertEquals("隐私政策", web.findViewById<TextView>(com.draravik.base.R.id.tv_title).text)
    }
}
