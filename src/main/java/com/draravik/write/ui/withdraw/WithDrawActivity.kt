/*
 * Shows the user's coin balance and a three-column grid of withdrawal options, and submits a
 * withdrawal for the selected option, sometimes only after a rewarded video. On creation it
 * obtains DrawModel, registers the observers in initListener, and then loads, so the observers
 * exist before any results arrive. Picking an option fills the rule text, progress bar and video
 * icon below the grid; this also happens through the automatic pick of the first option when the
 * list binds. A successful withdrawal shows a dialog and reloads, which refreshes both the balance
 * and the list.
 */
package com.draravik.write.ui.withdraw

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draravik.base.ad.SimpleAdListener
import com.draravik.base.ad.SimpleAdUtils
import com.draravik.base.ui.base.BaseActivity
import com.draravik.base.user.UserManager
import com.draravik.base.utils.ToastUtils
import com.draravik.write.R
import com.draravik.write.ui.dialog.WithDrawSuccessDialog
import com.draravik.write.ui.withdraw.vo.DrawItemVo
import java.math.RoundingMode
import java.text.DecimalFormat

class WithDrawActivity:BaseActivity() {


    lateinit var drawModel: DrawModel
    private var withDrawAdapter: WithDrawAdapter? = null
    /**
     * The option the withdraw button acts on; it stays null until the adapter selects an item, so
     * taps before the list loads do nothing.
     */
    private var curItem: DrawItemVo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_with_draw)
        drawModel = ViewModelProvider(this)[DrawModel::class.java]
        initListener()
        loadData()
    }

    override fun loadData() {
        showLoading(true)
        drawModel.getDrawList()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_title).text = "我要提现"
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener { finish() }

        withDrawAdapter = WithDrawAdapter(this, null) {
            curItem = it
            findViewById<TextView>(R.id.tv_rule).text = it.taskDesc
            val progressVo = it.progressInfos
            // Only the first progress entry is shown; with no entries the whole progress row is
            // hidden.
            if (progressVo.isNullOrEmpty()){
                findViewById<RelativeLayout>(R.id.rl_progress).visibility = View.GONE
            }else{
                val pv = progressVo[0]
                findViewById<RelativeLayout>(R.id.rl_progress).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.draw_progress).max = pv.max
                findViewById<ProgressBar>(R.id.draw_progress).progress = pv.completed
                findViewById<TextView>(R.id.tv_progress).text = String.format("%s/%s",pv.completed,pv.max)
            }
            if (it.isWatch == 1){
                findViewById<ImageView>(R.id.iv_video).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_video).visibility = View.GONE
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = withDrawAdapter

        // The loading indicator shown by loadData is hidden only when the list request ends (a
        // failure posts null, which leaves no options); the profile response does not hide it.
        drawModel.drawList.observe(this) {
            hideLoading()
            withDrawAdapter?.apply {
                upData(it)
            }
        }
        drawModel.upDataUserInfo.observe(this) {
            findViewById<TextView>(R.id.tv_money).text = String.format("%s", it.goldCoins)
            // The ratio is read back from UserManager, which getUserInfo updates before posting.
            // The estimate is skipped when the ratio is missing or not positive, which also avoids
            // dividing by zero. For example, 12345 coins at ratio 10000 gives 1.2345, shown as
            // ≈1.23.
            val ratio = UserManager.getUserInfo()?.ratio
            ratio?.apply {
                if (this>0){
                    findViewById<TextView>(R.id.tv_rmb).text = String.format("≈%s元", getNoMoreThanTwoDigits(it.goldCoins/(ratio.toDouble())))
                }
            }

        }

        drawModel.withDraw.observe(this) {
            hideLoading()
            if (it) {
                WithDrawSuccessDialog(this).show()
                loadData()
            } else {
                ToastUtils.show("提现失败")
            }
        }
        findViewById<RelativeLayout>(R.id.rl_withdraw_btn).setOnClickListener {
            curItem?.let {
                // A value of 1 marks the option as available; otherwise only a toast is shown.
                if (it.isWithdraw == 1) {
                    showLoading(true)
                    if (it.isWatch == 1) {
                        SimpleAdUtils.show(this, "看视频提现",object :
                            SimpleAdListener {
                            override fun AdListener(
                                onAdLoad: Boolean,
                                onAdShow: Boolean,
                                onAdClick: Boolean,
                                onAdVerify: Boolean,
                                onAdClose: Boolean,
                                onAdError: Boolean,
                                errorMsg: String?
                            ) {
                                // Loading ends when the ad closes or fails. The withdrawal is
                                // requested only when the ad closes after verification, and by
                                // then loading is already hidden.
                                if (onAdClose || onAdError) hideLoading()
                                if (onAdClose && onAdVerify) drawModel.withDraw(it.id)

                            }
                        })
                    } else {
                        drawModel.withDraw(it.id)
                    }
                } else {
                    ToastUtils.show("未满足提现条件")
                }
            }
        }
    }
    /**
     * Truncates toward zero at two decimals and drops trailing zeros: 1.239 gives "1.23", 2.5
     * gives "2.5", 3.0 gives "3".
     */
    fun getNoMoreThanTwoDigits(number: Double): String {
        val decimalFormat = DecimalFormat("0.##").apply {
            roundingMode = RoundingMode.FLOOR
        }
        return decimalFormat.format(number)
    }


    class WithDrawHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_left_icon: ImageView = view.findViewById(R.id.iv_left_icon)
        val tv_tips: TextView = view.findViewById(R.id.tv_tips)
        val tv_money: TextView = view.findViewById(R.id.tv_money)
        val rl_bg: RelativeLayout = view.findViewById(R.id.rl_bg)
        /**
         * The adapter position this holder was last bound to; the click handler compares it to
         * tell whether the tapped card is already selected.
         */
        var index = -1
    }

    class WithDrawAdapter constructor(
        // 在这里将参数声明为 var
        var context: Context,
        var drawList: List<DrawItemVo>?,
        val onItemClicked: (DrawItemVo) -> Unit
    ): RecyclerView.Adapter<WithDrawHolder>() {

        /**
         * The card currently drawn as selected; null means none, which lets the next bind of
         * position 0 select that card.
         */
        var selectedHolder: WithDrawHolder? = null
        fun upData(drawList: List<DrawItemVo>?){
            this.drawList = drawList
            // Clearing the selection makes the rebind select the first option again and report it
            // through onItemClicked. This way curItem follows the new list whenever the list is
            // not empty.
            selectedHolder = null
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithDrawHolder {
            return WithDrawHolder(LayoutInflater.from(context).inflate(R.layout.item_with_draw,parent,false))
        }

        override fun onBindViewHolder(holder: WithDrawHolder, position: Int) {
            // drawList is non-null here because getItemCount returns zero while it is null.
            val draw = drawList!![position]
            holder.index = position
            // Reporting the automatic selection through onItemClicked fills the detail panel
            // without a tap.
            if (selectedHolder == null && position ==0){
                // 设置第一个选项卡为已选中状态
                holder.rl_bg.isSelected = true
                holder.iv_left_icon.visibility = View.VISIBLE
                selectedHolder = holder
                onItemClicked(draw)
            } else {
                holder.rl_bg.isSelected = false
                holder.iv_left_icon.visibility = View.GONE
            }
            holder.tv_money.text = draw.amount

            if (draw.title.isNullOrEmpty()){
                holder.tv_tips.visibility = View.GONE
            } else {
                holder.tv_tips.text = draw.title
                holder.tv_tips.visibility = View.VISIBLE
            }

            // 选项卡的点击事件
            holder.rl_bg.setOnClickListener {
                selectedHolder?.apply {
                    // Tapping the already selected card returns early, so onItemClicked is not
                    // repeated.
                    if (index == holder.index) return@setOnClickListener
                    rl_bg.isSelected = false
                    iv_left_icon.visibility = View.GONE
                }
                // 设置当前选项卡为已选中状态
                holder.rl_bg.isSelected = true
                holder.iv_left_icon.visibility = View.VISIBLE
                // 更新已选中的选项卡
                selectedHolder = holder
                onItemClicked(draw)
            }

        }

        override fun getItemCount(): Int {
            return drawList?.size ?: 0
        }
    }
}
