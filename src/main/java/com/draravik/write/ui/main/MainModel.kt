/*
 * Holds the main screen's reward and account state as LiveData fields, each filled by a POST
 * callback through RetrofitRequest and Subscriber. A caller starts a request method, and the
 * callback posts to one field when the response matches. The screen observes those fields. Most
 * reward calls end by calling getUserInfo, which saves the fresh user in UserManager and posts it
 * to upDataUserInfo, so balances refresh after each award. The home coin, sign-in and write-coin
 * paths all share showRewardDialog, each posting the coin amount as a string. Failures are
 * ignored, except in submitChange, whose callback runs either way.
 */
package com.draravik.write.ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draravik.base.retrofit.RetrofitRequest
import com.draravik.base.retrofit.Subscriber
import com.draravik.base.user.UserManager
import com.draravik.base.user.UserVo
import com.draravik.write.ui.main.vo.ChangeWordVo
import com.draravik.write.ui.main.vo.GetWriteCoinVo
import com.draravik.write.ui.main.vo.HomeCoin
import com.draravik.write.ui.main.vo.NewUserRewardVo
import com.draravik.write.ui.main.vo.SignInVo
import com.draravik.write.ui.main.vo.SuperGoldVo

class MainModel: ViewModel() {
    /**
     * Posted only with a non-null user, after that user has been saved to UserManager.
     */
    val upDataUserInfo = MutableLiveData<UserVo>()
    val newUserInfo = MutableLiveData<NewUserRewardVo.Info>()
    val homeCoins = MutableLiveData<List<HomeCoin>>()
    val homeCoinReward = MutableLiveData<String>()
    val checkSignIn = MutableLiveData<Boolean>()
    val signIn = MutableLiveData<String>()

    val checkSuperGold = MutableLiveData<Int>()
    val showRewardDialog = MutableLiveData<String>()
    val isChangeFree = MutableLiveData<Boolean>()

    /**
     * Sends the stored oaid. A null result or a failure leaves both UserManager and upDataUserInfo
     * unchanged.
     */
    fun getUserInfo() {
        val param = HashMap<String, String>()
        param["oaid"] = UserManager.getOaid()
        RetrofitRequest.sendPostRequest("/api/user/getUserInfo", param, object : Subscriber<UserVo>() {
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

    /**
     * Needs a user already stored by getUserInfo. Only a user with isNew 1 sends the request, and
     * info is posted only when isGet is 0 and info is present.
     */
    fun queryNewUserReward() {
        if (UserManager.getUserInfo() != null) {
            if (UserManager.getUserInfo()?.isNew == 1) {
                RetrofitRequest.sendPostRequest("/api/user/firstLoginGetInfo", object : Subscriber<NewUserRewardVo>() {
                    override fun onResult(t: NewUserRewardVo?) {
                        t?.let {
                            if (it.isGet == 0 && it.info != null) {
                                newUserInfo.postValue(it.info)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * A true result refreshes the user through getUserInfo. False, null or a failure does nothing.
     */
    fun getNewUserReward() {
        RetrofitRequest.sendPostRequest("/api/reward/newUserLoginGet", object : Subscriber<Boolean>() {
            override fun onResult(t: Boolean?) {
                t?.let {
                    if (it) {
                        getUserInfo()
                    }
                }
            }
        })
    }

    fun getHomeCoin() {
        RetrofitRequest.sendPostRequest("/api/suspension/get", object : Subscriber<List<HomeCoin>>() {
            override fun onResult(t: List<HomeCoin>?) {
                t?.let {
                    homeCoins.postValue(it)
                }
            }
        })
    }

    /**
     * Whenever a result arrives, whatever its value, coinNum is posted to both homeCoinReward and
     * showRewardDialog, and then the user is refreshed.
     */
    fun getHomeCoinReward(coinNum: String) {
        val param = HashMap<String, String>()
        param["coinNum"] = coinNum
        RetrofitRequest.sendPostRequest("/api/suspension/receiveAward", param, object : Subscriber<Boolean>() {
            override fun onResult(t: Boolean?) {
                homeCoinReward.postValue(coinNum)
                showRewardDialog.postValue(coinNum)
                getUserInfo()
            }
        })
    }

    /**
     * Posts true only when signInStatus is 0. Any other status posts nothing, so this method never
     * sets the field to false.
     */
    fun checkSignIn() {
        RetrofitRequest.sendPostRequest("/api/signin/checkedIn", object : Subscriber<SignInVo>() {
            override fun onResult(t: SignInVo?) {
                t?.let {
                    if (it.signInStatus == 0) {
                        checkSignIn.postValue(true)
                    }
                }
            }
        })
    }

    /**
     * When signInStatus is 0, goldCoins is posted to both the dialog and signIn before the user is
     * refreshed. For example, 20 is posted as "20".
     */
    fun getSignReward() {
        RetrofitRequest.sendPostRequest("/api/signin/get", object : Subscriber<SignInVo>() {
            override fun onResult(t: SignInVo?) {
                t?.let {
                    if (it.signInStatus == 0) {
                        showRewardDialog.postValue(it.goldCoins.toString())
                        signIn.postValue(it.goldCoins.toString())
                        getUserInfo()
                    }
                }
            }
        })
    }

    /**
     * Posts the amount only when isExist is 1 and coinNum is positive, so an absent or zero offer
     * posts nothing.
     */
    fun checkSuperGold() {
        RetrofitRequest.sendPostRequest("/api/supercoins/checkExist", object : Subscriber<SuperGoldVo>() {
            override fun onResult(t: SuperGoldVo?) {
                t?.let {
                    if (it.isExist == 1 && it.coinNum > 0) {
                        checkSuperGold.postValue(it.coinNum)
                    }
                }
            }
        })
    }

    /**
     * isMultiple chooses the multipleGet or commonGet endpoint. Only score is sent; gold is just
     * the amount shown in the dialog when status is 1.
     */
    fun getWriteCoin(isMultiple: Boolean, score: Int, gold: Int) {
        val param = HashMap<String, String>()
        param["score"] = score.toString()

        val url = if (isMultiple) "/api/write/multipleGet"
        else "/api/write/commonGet"

        RetrofitRequest.sendPostRequest(url, param, object : Subscriber<GetWriteCoinVo>() {
            override fun onResult(t: GetWriteCoinVo?) {
                t?.let {
                    if (it.status == 1) {
                        getUserInfo()
                        showRewardDialog.postValue(gold.toString())
                    }
                }
            }
        })
    }

    /**
     * On success, isFree 1 posts true, and any other value or a null body posts false. A failure
     * posts nothing.
     */
    fun checkChangeFree() {
        RetrofitRequest.sendPostRequest("/api/write/getIsRewrite", object : Subscriber<ChangeWordVo>() {
            override fun onResult(changeWordVo: ChangeWordVo?) {
                if (changeWordVo != null) {
                    isChangeFree.postValue(changeWordVo.isFree == 1)
                } else {
                    isChangeFree.postValue(false)
                }
            }
        })
    }

    /**
     * isFree chooses the rewrite or reportAllowRewrite endpoint. callBack runs once on either
     * success or failure, so the caller continues whatever the outcome.
     */
    fun submitChange(isFree: Boolean, callBack: ()->Unit) {
        if (isFree) {
            RetrofitRequest.sendPostRequest("/api/write/rewrite", object : Subscriber<Any?>() {
                override fun onResult(t: Any?) {
                    callBack()
                }

                override fun onAfterFailure(resultCode: Int, msg: String?) {
                    callBack()
                }
            })
        } else {
            RetrofitRequest.sendPostRequest("/api/write/reportAllowRewrite", object : Subscriber<Any?>() {
                override fun onResult(t: Any?) {
                    callBack()
                }

                override fun onAfterFailure(resultCode: Int, msg: String?) {
                    callBack()
                }
            })
        }
    }


}
