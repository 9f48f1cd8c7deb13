/*
 * Hosts a handwriting practice screen: it shows one target character, sends what the user draws to
 * a recognizer, and scores the returned candidates against that character. Alongside this it keeps
 * a coin balance, floating coins, sign-in and task icons in step with LiveData from MainModel and
 * with RxBus events. Several rewards are claimed only after a video ad closes, and then the model
 * is asked to refresh. MainModel must be created before initListener and loadData run, because
 * both use it.
 */
package com.draravik.write.ui.main

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.draravik.base.ad.base.MMAdVideoUtils
import com.draravik.base.ad.base.impl.MMAdListener
import com.draravik.base.ad.cvr.SuperGoldHelper
import com.draravik.base.ui.base.BaseActivity
import com.draravik.base.user.UserManager
import com.draravik.base.user.UserVo
import com.draravik.base.utils.AnimUtils
import com.draravik.base.utils.StringUtils
import com.draravik.base.utils.ToastUtils
import com.draravik.base.view.dialog.GoldRewardDialog
import com.draravik.write.R
import com.draravik.write.hw.HwHandlerUtils
import com.draravik.write.ui.dialog.NewUserRewardDialog
import com.draravik.write.ui.dialog.PassJustDialog
import com.draravik.write.ui.dialog.SignDialog
import com.draravik.write.ui.dialog.UnPassDialog
import com.draravik.write.ui.main.vo.HomeCoin
import com.draravik.write.ui.setting.SettingActivity
import com.draravik.write.ui.task.TaskActivity
import com.draravik.write.ui.withdraw.WithDrawActivity
import com.eightbitlab.rxbus.Bus
import com.tencent.mmkv.MMKV
import com.tpyyes.shouxie.SecondSurfaceView
import io.reactivex.disposables.Disposable

class MainActivity : BaseActivity() {

    /**
     * MMKV key under which the current target character is kept, so the same character returns on
     * the next launch.
     */
    private val  KEY_WORD= "key_word"

    /**
     * Set in loadData before any recognition result can be compared against it; changeWord
     * replaces it and saves it.
     */
    private lateinit var randomWord: String
    /**
     * Coin total last shown in full; it is the start value of the next count animation.
     */
    private var goldCoins = 0
    internal lateinit var mainModel: MainModel
    private var isFree =  true
    private var newUserAsked = false
    /**
     * The bus subscription made in loadData; onDestroy disposes it.
     */
    private var busDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        HwHandlerUtils.getInstance().hwinit(this)
        mainModel = ViewModelProvider(this).get(MainModel::class.java)
        initView()
        initListener()
        loadData()
    }

    override fun loadData() {
        // Only the Int 1 on the bus triggers a refresh of the super gold state and the user info;
        // other values are ignored.
        busDisposable = Bus.bus.ofType(Int::class.javaObjectType).subscribe { if (it != null && it == 1){
            mainModel.checkSuperGold()
            mainModel.getUserInfo()
        } }
        // An empty result means nothing is stored yet, so a random character is made and saved at
        // once.
        randomWord = MMKV.defaultMMKV().decodeString(KEY_WORD, "")!!
        if (randomWord.isEmpty()){
            randomWord = StringUtils.getRandomChar().toString()
            MMKV.defaultMMKV().encode(KEY_WORD,randomWord)
        }
        findViewById<TextView>(R.id.tv_text).text = randomWord
        // The cached user shows a balance straight away, before the model's observers deliver
        // fresh data.
        UserManager.getUserInfo()?.let {
            upDataUI(it)
        }
        mainModel.showRewardDialog.observe(this) {
            GoldRewardDialog(this,it).show()
        }

        mainModel.upDataUserInfo.observe(this) {
            upDataUI(it)
            // The first fresh user of this screen is asked about the new-user reward.
            if (!newUserAsked) {
                newUserAsked = true
                mainModel.queryNewUserReward()
            }
        }
        mainModel.newUserInfo.observe(this) {
            NewUserRewardDialog(this,it.goldCoins,it.isWatch==1,it.message){
                getNewUserReward(it)
            }.show()
        }
        mainModel.homeCoins.observe(this) {
            upDateCoins(it)
        }
        mainModel.homeCoinReward.observe(this) {
            // After a floating coin is claimed, the home coins are requested again 10000 ms later.
            Handler(mainLooper).postDelayed({mainModel.getHomeCoin()},10000)
        }
        mainModel.checkSignIn.observe(this) {
            findViewById<ImageView>(R.id.iv_sign).visibility = View.VISIBLE
        }
        mainModel.signIn.observe(this) {
            findViewById<ImageView>(R.id.iv_sign).visibility = View.INVISIBLE
        }
        mainModel.checkSuperGold.observe(this) {
            if (it==null)return@observe
            // A positive amount is kept in the view tag for the click handler. Zero or less hides
            // the icon and clears the tag to "", which the click handler treats as nothing to
            // claim.
            if (it > 0){
                findViewById<ImageView>(R.id.iv_superTask).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_superTask).tag = it
            }else{
                findViewById<ImageView>(R.id.iv_superTask).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_superTask).tag = ""
            }
        }
        // Picks the icon for the change-word button; the button stays hidden until the first value
        // arrives.
        mainModel.isChangeFree.observe(this){
            isFree = it
            if (it){
                findViewById<ImageView>(R.id.iv_change).setImageResource(R.mipmap.icon_change)
            }else{
                findViewById<ImageView>(R.id.iv_change).setImageResource(R.mipmap.icon_video_red)
            }
            findViewById<LinearLayout>(R.id.ll_change).visibility = View.VISIBLE
        }
        mainModel.getUserInfo()
        mainModel.getHomeCoin()
        mainModel.checkSignIn()
        mainModel.checkSuperGold()
        mainModel.checkChangeFree()
    }

    /**
     * Counts the displayed balance from goldCoins up or down to the new total over 1000 ms. For
     * example, 120 to 150 shows the values in between. goldCoins is set to 150 only when the
     * fraction reaches 1, so an update that starts mid-animation counts from 120.
     */
    private fun upDataUI(userVo: UserVo) {
        val newCoins = userVo.goldCoins
        val va = ValueAnimator.ofInt(goldCoins, newCoins)
        va.duration = 1000
        va.addUpdateListener {
            if (it!=null){
                findViewById<TextView>(R.id.tv_money).text = it.animatedValue.toString()
                if (it.animatedFraction >= 1) {
                    goldCoins = newCoins
                    it.removeAllUpdateListeners()
                }
            }
        }
        va.start()
    }

    private fun upDateCoins(homes: List<HomeCoin>) {
        // At most three coins are shown. With five entries the loop runs 0..2, and with fewer the
        // unused views keep their earlier state.
        val size = if (homes.size>3)3 else homes.size
        repeat(size){
            var view : TextView? = null
            val data = homes[it]
            when(it){
                0-> view = findViewById(R.id.tv_coin_1)
                1-> view = findViewById(R.id.tv_coin_2)
                else-> view = findViewById(R.id.tv_coin_3)
            }
            view.visibility = View.VISIBLE
            view.text = data.coinNum.toString()
            view.tag = data
            AnimUtils.floatAnim(view,1000)
            view.setOnClickListener {
                // The coin amount is passed as a string to the reward request.
                getCoinReward(view,data.coinNum.toString())
            }
        }
    }

    private fun getCoinReward(view:View,reward:String) {
        MMAdVideoUtils.show(this,"悬浮金币",object :MMAdListener(){
            override fun onAdClose() {
                // The coin hides and the reward is requested only when the ad closes. On an ad
                // error nothing happens and the coin stays.
                view.visibility = View.INVISIBLE
                mainModel.getHomeCoinReward(reward)
            }

            override fun onAdError(code: Int, msg: String?) {

            }

            override fun onAdViewClick() {

            }

            override fun onAdViewShow() {

            }

        })
    }

    internal fun getNewUserReward(isWatch:Boolean){
        // The model's flag decides whether the new-user reward needs an ad first or is claimed
        // directly.
        if (isWatch){
            MMAdVideoUtils.show(this,"新人奖励",object :MMAdListener(){
                override fun onAdClose() {
                    mainModel.getNewUserReward()
                }

                override fun onAdError(code: Int, msg: String?) {

                }

                override fun onAdViewClick() {

                }

                override fun onAdViewShow() {

                }

            })
        }else{
            mainModel.getNewUserReward()
        }
    }

    private fun initView() {
        AnimUtils.scaleAnim(findViewById<ImageView>(R.id.iv_sign), 800,0.8f,1f,0.8f)
        AnimUtils.scaleAnim(findViewById<ImageView>(R.id.iv_dayTask), 800,0.8f,1f,0.8f)
        AnimUtils.scaleAnim(findViewById<ImageView>(R.id.iv_superTask), 800,0.8f,1f,0.8f)
        AnimUtils.scaleAnim(findViewById<ImageView>(R.id.iv_saveMoney), 800,0.8f,1f,0.8f)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.btn_rewrite).setOnClickListener {
            findViewById<SecondSurfaceView>(R.id.paintView).clean()
        }
        findViewById<LinearLayout>(R.id.ll_change).setOnClickListener {
            // A free change is reported at once; otherwise a video ad comes first. Then the
            // character changes and the rewrite state is asked again for the icon.
            if (isFree) {
                mainModel.submitChange(true) { changeWord(); mainModel.checkChangeFree() }
            } else {
                MMAdVideoUtils.show(this,"换字",object :MMAdListener(){
                    override fun onAdClose() {
                        mainModel.submitChange(false) { changeWord(); mainModel.checkChangeFree() }
                    }

                    override fun onAdError(code: Int, msg: String?) {

                    }

                    override fun onAdViewClick() {

                    }

                    override fun onAdViewShow() {

                    }

                })
            }
        }
        findViewById<LinearLayout>(R.id.ll_setting).setOnClickListener {
            startActivity(Intent(this,SettingActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.ll_withdraw).setOnClickListener {
            // Withdraw and task screens share request code 1, so returning from either refreshes
            // the user info.
            startActivityForResult(Intent(this,WithDrawActivity::class.java),1)
        }
        findViewById<RelativeLayout>(R.id.btn_commit).setOnClickListener {
            findViewById<SecondSurfaceView>(R.id.paintView).start()
        }

        // Recognizer results arrive here as an array of candidate strings and are scored by
        // getScore.
        HwHandlerUtils.getInstance().setHwCallBack { getScore(it) }
        findViewById<ImageView>(R.id.iv_superTask).setOnClickListener {
            // The tag holds the amount set by the checkSuperGold observer, or "" when there is
            // none.
            if (findViewById<ImageView>(R.id.iv_superTask).tag.toString().isNotEmpty()){
                SuperGoldHelper.gold = findViewById<ImageView>(R.id.iv_superTask).tag.toString()
                SuperGoldHelper.showDialog(this,0)
            }
        }
        findViewById<ImageView>(R.id.iv_sign).setOnClickListener {
            // Confirming the sign dialog plays an ad, and the sign reward is requested once it
            // closes.
            SignDialog(this){
                MMAdVideoUtils.show(this,"每日签到",object :MMAdListener(){
                    override fun onAdClose() {
                        mainModel.getSignReward()
                    }

                    override fun onAdError(code: Int, msg: String?) {

                    }

                    override fun onAdViewClick() {

                    }

                    override fun onAdViewShow() {

                    }

                })
            }.show()
        }

        findViewById<ImageView>(R.id.iv_dayTask).setOnClickListener {
            startActivityForResult(Intent(this,TaskActivity::class.java),1)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked; any return with code 1 triggers a refresh.
        if (requestCode==1) {
            mainModel.getUserInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // The drawing surface is resumed together with the activity.
        findViewById<SecondSurfaceView>(R.id.paintView).onResume()
        SuperGoldHelper.onResume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        busDisposable?.dispose()
    }

    private fun changeWord() {
        randomWord = StringUtils.getRandomChar().toString()
        MMKV.defaultMMKV().encode(KEY_WORD,randomWord)
        findViewById<TextView>(R.id.tv_text).text = randomWord
    }

    private fun getScore(data: Array<String>?) {
        // A null or empty result scores 0.
        if (data == null || data.isEmpty()) {
            showUnPass(0)
        } else {
            var index = -1
            val size = data.size - 1
            // Finds the first candidate equal to the target; the position in the list decides the
            // score band.
            for (i in 0..size) {
                if (data[i] == randomWord) {
                    index = i
                    break
                }
            }
            if (index < 0) {//无匹配答案
                // Math.random()*11+10 lies in [10,21), so a miss scores 10 to 20. A match after
                // position 4 scores 20 to 30 the same way.
                showUnPass((Math.random() * 11 + 10).toInt())
            } else if (index > 4) {
                showUnPass((Math.random() * 11 + 20).toInt())
            } else {
                val randomScore = randomScore(index)
                // On a pass the canvas is cleared and a new character is chosen.
                PassJustDialog(this,randomScore){
                    findViewById<SecondSurfaceView>(R.id.paintView).clean()
                    changeWord()
                }.show()
            }
        }
    }

    private fun showUnPass(score: Int) {
        // The canvas is always cleared, but a new character is chosen only when the dialog reports
        // true.
        UnPassDialog(this,score){
            findViewById<SecondSurfaceView>(R.id.paintView).clean()
            if (it)changeWord()
        }.show()
    }

    //根据答案序号生成分数
    private fun randomScore(scoreIndex: Int): Int {
        // Position n gives 90-10n up to 100-10n, so position 2 gives 70 to 80. Any other position
        // returns 0, which getScore never passes because it only calls this for 0 to 4.
        when (scoreIndex) {
            0 -> return (Math.random() * 11 + 90).toInt()
            1 -> return (Math.random() * 11 + 80).toInt()
            2 -> return (Math.random() * 11 + 70).toInt()
            3 -> return (Math.random() * 11 + 60).toInt()
            4 -> return (Math.random() * 11 + 50).toInt()
        }
        return 0
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    var curTime: Long = 0

    override fun onBackPressed() {
        // A second press within 1000 ms of the toast leaves the screen; otherwise the timer
        // restarts.
        if (System.currentTimeMillis() - curTime > 1000) {
            ToastUtils.show("再按一次退出应用")
            curTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }
}
