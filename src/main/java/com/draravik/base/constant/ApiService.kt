/*
 * Holds the relative endpoint paths, as compile-time string constants, for update checks, login,
 * sign-in rewards, daily tasks, withdrawals, rewrite and video-reward features, and floating-coin
 * rewards.
 */
package com.draravik.base.constant

/**
 * Each path starts with a slash and carries no host, and because they are const vals they are
 * inlined wherever they are used.
 */
object ApiService {

    /**
     * 检测更新
     */
    const val checkUpdate = "/api/appversion/latest"

    /**
     * 登录入口
     */
    const val loginIn = "/api/user/login"

    /**
     * 获取签到奖励
     */
    const val getSignReward = "/api/signin/get"

    /**
     * 每日任务列表
     */
    const val taskList = "/api/dailytask/list"

    /**
     * 每日任务结果提交
     */
    const val taskSubmit = "/api/dailytask/submit"

    /**
     * 检查用户是否签到
     */
    const val checkSignIn = "/api/signin/checkedIn"

    /**
     * 获取用户信息
     */
    const val getUserInfo = "/api/user/getUserInfo"

    /**
     * 是否领取改写奖励
     */
    const val isChangeFree = "/api/write/getIsRewrite"

    /**
     * 设置用户领取改写奖励
     */
    const val submitChangeFree = "/api/write/rewrite"

    /**
     * 获取提现列表
     */
    const val getDrawList = "/api/withdrawcash/list"

    /**
     * 用户申请提现
     */
    const val withDraw = "/api/withdrawcash/getCash"

    /**
     * 获取用户首次登录时获取的奖励信息
     */
    const val queryNewUserReward = "/api/user/firstLoginGetInfo"

    /**
     * 提交新用户第一次登录获取奖励信息
     */
    const val getNewUserReward = "/api/reward/newUserLoginGet"

    /**
     * 提交观看改写视频完成信息
     */
    const val submitChangeVideo = "/api/write/reportAllowRewrite"

    /**
     * 提交刷新首页金币显示的信息
     */
    const val getHomeCoins = "/api/suspension/get"

    /**
     * 提交领取首页金币的结果
     */
    const val getHomeCoinReward = "/api/suspension/receiveAward"

    /**
     * 获取看视频赚钱页面用户信息
     */
    const val commonGet = "/api/write/commonGet"

    /**
     * 提交标题进行文案改写
     */
    const val submit = "/api/write/submit"

    /**
     * 调用记录视频时长
     */
    const val addVideo = "/api/videorecord/add"

    /**
     * 天降金币收集功能，检查是否弹窗
     */
    const val checkSuperGold = "/api/supercoins/checkExist"

    /**
     * Shares the supercoins prefix with checkSuperGold and is the submit path for that same
     * falling-coin feature.
     */
    const val getSuperGoldReward="/api/supercoins/submit"
    /**
     * 看视频赚钱内容
     */
    const val multipleGet = "/api/write/multipleGet"

}
