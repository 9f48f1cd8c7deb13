/*
 * Shows the daily tasks loaded through TaskModel and pays out coins when a task is completed.
 * Tapping a row stores it in selectedItem and then acts on its type. Type 1 plays a rewarded video
 * that only has to be watched, type 2 plays one that must also be clicked, and type 3 installs a
 * matching downloaded package. A completed task calls taskModel.getReward, and the taskReward
 * result shows a coin dialog and reloads the list. The taskList result toggles the empty view. For
 * install tasks, the reward request is sent from onResume once the package reports as installed.
 */
package com.draravik.write.ui.task

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draravik.base.ad.base.MMAdVideoUtils
import com.draravik.base.ad.base.impl.MMAdListener
import com.draravik.base.ad.cvr.CvrApkUtils
import com.draravik.base.ad.cvr.CvrFileUtils
import com.draravik.base.ui.base.BaseActivity
import com.draravik.base.utils.AnimUtils
import com.draravik.base.utils.ToastUtils
import com.draravik.base.view.dialog.GoldRewardDialog
import com.draravik.write.R

class TaskActivity : BaseActivity() {

    /**
     * Assigned in onCreate before initListener and loadData, which both use it.
     */
    private lateinit var taskModel: TaskModel
    /**
     * Created in initListener, and loadData's observer calls it, so initListener must run first,
     * as onCreate orders them.
     */
    private lateinit var taskAdapter: TaskAdapter
    /**
     * The last tapped task. It stays set after list refreshes, so onResume and the ad listener can
     * still claim its reward and the dialog can show its coin amount. A claimed install task loses
     * its package in onResume, so a later return to the screen does not claim it again.
     */
    private var selectedItem: TaskItemVo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task)
        taskModel = ViewModelProvider(this).get(TaskModel::class.java)
        initListener()
        loadData()
    }

    override fun loadData() {
        // Every list result, including null from a failed request, ends the loading state and
        // replaces the adapter's rows. The empty layout shows when the list is null or has zero
        // items.
        taskModel.taskList.observe(this) {
            hideLoading()
            taskAdapter.notify(it)
            if (it != null && it.size > 0) {
                findViewById<LinearLayout>(R.id.emptyLayout).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.emptyLayout).visibility = View.VISIBLE
            }
        }

        // A true result with a selected task shows that task's coin count in GoldRewardDialog. In
        // every case the list is requested again so the remaining tasks refresh.
        taskModel.taskReward.observe(this) {
            hideLoading()
            if (it && selectedItem != null) {
                GoldRewardDialog(this, selectedItem!!.goldCoins.toString()).show()
            }

            taskModel.getTaskList(this)
        }

        // The loading view stays up until the first taskList value arrives.
        showLoading(true)
        taskModel.getTaskList(this)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_title).text = "每日任务"
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener {
            finish()
        }
        taskAdapter = TaskAdapter(this, {
            selectedItem = it
            if (it.type == 1) {
                showVideo(false)
            } else if (it.type == 2) {
                showVideo(true)
            } else if (it.type == 3 && !it.packageName.isNullOrEmpty()) {
                // Searches the packages CvrApkUtils reports as not yet installed for the task's
                // packageName and passes the match's file path to the installer. If nothing
                // matches, the tap does nothing.
                val apks = CvrApkUtils.getUnInstalledApkInfos(this)
                if (apks.isNotEmpty()) {
                    val info = apks.firstOrNull { apk -> apk.apkPackageName == it.packageName }
                    if (info != null) {
                        CvrFileUtils.installApk(this, info.apkPath)
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = taskAdapter
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, such as after the system installer closes. If the
        // selected task's package is now installed, its reward is requested.
        if (selectedItem != null && !selectedItem?.packageName.isNullOrEmpty()) {
            if (CvrFileUtils.isAppInstalled(this, selectedItem!!.packageName!!)) {
                taskModel.getReward(selectedItem!!.id)
                selectedItem = selectedItem!!.copy(packageName = null)
            }
        }
    }

    /**
     * 广告
     */
    private fun showVideo(needClick: Boolean) {
        showLoading(true)
        // Captured by the listener below: onAdViewClick sets it and onAdClose reads it.
        var isClicked = false
        // The second argument is the title text joined with needClick, so it ends in "true" for
        // type 2 and "false" for type 1.
        MMAdVideoUtils.show(this, "每日任务" + needClick, object : MMAdListener() {
            override fun onAdViewShow() {
                hideLoading()
                if (needClick) {
                    // For click tasks, a hint toast appears 4000 ms after the ad is shown.
                    Handler(Looper.getMainLooper()).postDelayed({
                        ToastUtils.showCenterToast(this@TaskActivity, "点击下载即可完成任务", "")
                    }, 4000)

                }
            }

            override fun onAdViewClick() {
                isClicked = true
            }

            // Closing counts as completion for watch-only videos. Click tasks need onAdViewClick
            // to have fired first; otherwise only a toast is shown and no reward is requested.
            override fun onAdClose() {
                if (needClick && !isClicked) {
                    ToastUtils.show("任务未完成~")
                } else {
                    taskModel.getReward(selectedItem!!.id)
                }

            }

            override fun onAdError(code: Int, msg: String?) {
                hideLoading()
            }
        })

    }

    /**
     * Each row's click passes that row's TaskItemVo to clickCallback.
     */
    private class TaskAdapter(val context: Context, val clickCallback: (vo: TaskItemVo) -> Unit) :
            RecyclerView.Adapter<TaskHolder>() {
        private var taskList: List<TaskItemVo>? = null

        /**
         * Replaces the whole list and redraws every row; a null list gives zero rows through
         * getItemCount.
         */
        fun notify(taskList: List<TaskItemVo>?) {
            this.taskList = taskList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false)
            return TaskHolder(view)
        }

        override fun onBindViewHolder(holder: TaskHolder, position: Int) {
            val vo = taskList!![position]
            holder.tv_title.text = vo.title
            // Coin count gets a plus prefix, so 50 becomes "+50".
            holder.tv_coin_num.text = "+%s".format(vo.goldCoins)
            holder.tv_desc.text = vo.description
            // Restarts AnimUtils' scale animation on the button area each time a row is bound.
            AnimUtils.scaleAnim(holder.ll_task_pre, 800, 0.8f, 1f, 0.8f)
            holder.itemView.setOnClickListener {
                clickCallback(vo)
            }
        }

        override fun getItemCount(): Int {
            return taskList?.size ?: 0
        }
    }

    private class TaskHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_title: TextView = view.findViewById(R.id.tv_title)
        val tv_coin_num: TextView = view.findViewById(R.id.tv_coin_num)
        val ll_task_pre: LinearLayout = view.findViewById(R.id.ll_task_pre)
        val tv_desc: TextView = view.findViewById(com.draravik.base.R.id.tv_desc)
    }


}
