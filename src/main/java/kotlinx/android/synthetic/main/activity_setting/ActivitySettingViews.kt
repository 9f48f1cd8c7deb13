/*
 * The views of activity_setting, as the Kotlin Android Extensions plugin would make them; that
 * plugin does not run under Maven, so they are written here by hand.
 */
package kotlinx.android.synthetic.main.activity_setting

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.draravik.write.R

val Activity.iv_header: ImageView get() = findViewById(R.id.iv_header)
val Activity.tv_name: TextView get() = findViewById(R.id.tv_name)
val Activity.tv_id: TextView get() = findViewById(R.id.tv_id)
val Activity.tv_copy: TextView get() = findViewById(R.id.tv_copy)
val Activity.tv_text: TextView get() = findViewById(R.id.tv_text)
val Activity.tv_version: TextView get() = findViewById(R.id.tv_version)
val Activity.seekBar: SeekBar get() = findViewById(R.id.seekBar)
val Activity.fl_back: FrameLayout get() = findViewById(R.id.fl_back)
val Activity.rl_clear: RelativeLayout get() = findViewById(R.id.rl_clear)
val Activity.rl_user_argument: RelativeLayout get() = findViewById(R.id.rl_user_argument)
val Activity.user_privacy: RelativeLayout get() = findViewById(R.id.user_privacy)
val Activity.rl_checkversion: RelativeLayout get() = findViewById(R.id.rl_checkversion)
val Activity.logout: TextView get() = findViewById(R.id.logout)
