/*
 * Fetches the user's profile, the list of withdrawal options and the result of a withdrawal
 * request over POST, and hands each result to the screen through LiveData. Each callback uses
 * postValue, so observers receive values on the main thread whichever thread the callback runs on.
 * getDrawList fires the profile and list requests back to back, so the two LiveData may update
 * in either order.
 */
package com.draravik.write.ui.withdraw

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draravik.base.retrofit.RetrofitRequest
import com.draravik.base.retrofit.Subscriber
import com.draravik.base.user.UserManager
import com.draravik.base.user.UserVo
import com.draravik.base.utils.ToastUtils
import com.draravik.write.ui.withdraw.vo.DrawItemVo
import com.draravik.write.ui.withdraw.vo.WithDrawVo

class DrawModel : ViewModel() {

    /**
     * Holds the most recently fetched profile; it is saved through UserManager before posting, so
     * the saved copy is already current when observers run.
     */
    val upDataUserInfo by lazy {
        MutableLiveData<UserVo>()
    }
    val drawList by lazy {
        MutableLiveData<List<DrawItemVo>>()
    }
    val withDraw by lazy {
        MutableLiveData<Boolean>()
    }

    fun getUserInfo(){
        val param = HashMap<String, String>()
        param["oaid"] = UserManager.getOaid()
        RetrofitRequest.sendPostRequest("/api/user/getUserInfo", param, object :
            Subscriber<UserVo>() {
            override fun onResult(t: UserVo?) {
                t?.let {
                    UserManager.saveUserInfo(it)
                    upDataUserInfo.postValue(it)
                }
            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {

            }
        })
    }

    fun getDrawList(){

        getUserInfo()
        // Unlike the other two requests, this one sends no parameters.
        RetrofitRequest.sendPostRequest("/api/withdrawcash/list",(object :
            Subscriber<List<DrawItemVo>>(){
            override fun onResult(t: List<DrawItemVo>?) {
                drawList.postValue(t)
            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
                super.onAfterFailure(resultCode, msg)
                drawList.postValue(null)
            }
        }))
    }

    fun withDraw(id:String){
        val param = HashMap<String, String>()
        param["ruleId"] = id
        RetrofitRequest.sendPostRequest("/api/withdrawcash/getCash", param, object :
            Subscriber<WithDrawVo>() {
            // Posts true only when the status is exactly "SUCCESS"; any other status is shown as a
            // toast and posts false, and a null body also posts false.
            override fun onResult(t: WithDrawVo?) {
                t?.let {
                    if ("SUCCESS" == it.status){
                        withDraw.postValue(true)
                    } else {
                        withDraw.postValue(false)
                        ToastUtils.show(it.status)
                    }
                } ?: withDraw.postValue(false)
            }
            override fun onAfterFailure(resultCode: Int, msg: String?) {
                msg?.let { ToastUtils.show(it) }
                withDraw.postValue(false)
            }
        })
    }

}
