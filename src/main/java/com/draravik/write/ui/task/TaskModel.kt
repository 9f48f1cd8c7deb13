/*
 * Sends the daily-task list and reward-submit requests and publishes their results through
 * LiveData that TaskActivity observes. getTaskList also reports which downloaded packages are
 * still uninstalled, and getReward submits a task id. Both publish with postValue from request
 * callbacks, so they may run off the main thread.
 */
package com.draravik.write.ui.task

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.draravik.base.ad.cvr.CvrApkUtils
import com.draravik.base.retrofit.RetrofitRequest
import com.draravik.base.retrofit.Subscriber

class TaskModel : ViewModel() {
    /**
     * Holds the latest list, or null after a failed request.
     */
    val taskList: MutableLiveData<List<TaskItemVo>> = MutableLiveData()
    /**
     * Gets the submit result, or false when the request fails.
     */
    val taskReward = MutableLiveData<Boolean>()

    fun getTaskList(context: Context) {
        val map = HashMap<String, String>()
        val apks = CvrApkUtils.getUnInstalledApkInfos(context)
        val builder = StringBuilder()
        // Joins package names with commas, so a.b and c.d give "a.b,c.d". With no pending
        // packages, the packageNames key is left out.
        if (apks != null && apks.isNotEmpty()) {
            apks.forEach {
                if (builder.isNotEmpty()) {
                    builder.append(",")
                }
                builder.append(it.apkPackageName)
            }
            map["packageNames"] = builder.toString()
        }
        RetrofitRequest.sendPostRequest("/api/dailytask/list", map,
                object : Subscriber<List<TaskItemVo>>() {
                    override fun onResult(t: List<TaskItemVo>?) {
                        taskList.postValue(t)
                    }

                    override fun onAfterFailure(resultCode: Int, msg: String?) {
                        taskList.postValue(null)
                    }
                })
    }

    fun getReward(id: String) {
        val map = HashMap<String, String>()
        map["id"] = id
        RetrofitRequest.sendPostRequest("/api/dailytask/submit", map, object : Subscriber<Boolean>() {
            override fun onResult(t: Boolean?) {
                taskReward.postValue(t)
            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
                taskReward.postValue(false)
            }
        })
    }

}
