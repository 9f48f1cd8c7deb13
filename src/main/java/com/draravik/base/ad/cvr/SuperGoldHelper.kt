/*
 * Drives a rewarded-video task in which the user clicks an ad, installs and opens the downloaded
 * app, then claims coins. showVideo resets the state and, when the ad is clicked, takes a snapshot
 * of the APK files on the device. onResume runs each time the host activity resumes; it compares a
 * fresh APK list with that snapshot to find the new app, then shows the dialog at the install,
 * open or reward stage. installApp and openApp act on the chosen mApkInfo and set the flags that
 * the next onResume checks. All of this state is shared through this singleton, and resetTask
 * clears it.
 */
package com.draravik.base.ad.cvr

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.draravik.base.ad.base.SuperAdVideoUtils
import com.draravik.base.ad.base.impl.MMAdListener
import com.draravik.base.utils.LogUtils
import com.draravik.base.utils.ToastUtils
import com.draravik.base.view.dialog.SuperGoldDialog

object SuperGoldHelper {
	const val TAG = "SuperGoldHelper"

	/*-1点击，1安装，2试玩，3领取*/
	const val STATUS_UNCLICK = -1
	const val STATUS_INSTALL = 1
	const val STATUS_OPEN = 2
	const val STATUS_REWARD = 3

	var isBeginning = false // 是否点击了下载

	//标记是否已经下载并启动了
	var isOpened = false
	//标记是否正在下载
	var isInstalling = false
	//被标记为已开始
	var isOpening = false

	// 点击下载时记录的所有应用包名
	var oldApkList: List<CvrApkInfo>? = null

	// 记录新下载应用apkInfo
	var mApkInfo: CvrApkInfo? = null

	var gold = ""
	var superDialog: SuperGoldDialog? = null

	fun showVideo(activity: Activity, gold: String) {
		resetTask()
		this.gold = gold
		var isClicked = false
		SuperAdVideoUtils.show(activity, "超级金币", object : MMAdListener() {
			override fun onAdViewShow() {
				// Waits 4000 ms on the main looper before prompting, so the toast appears after
				// the ad has been playing for a while.
				Handler(Looper.getMainLooper()).postDelayed({
					ToastUtils.showCenterToast(activity, "点击下载继续任务", "")
				}, 4000L)
			}

			override fun onAdViewClick() {
				isClicked = true
				isBeginning = true
				// The snapshot is taken at click time so that onResume can tell which APK appeared
				// after the click.
				oldApkList = CvrApkUtils.getAllApkInfos(activity)
			}

			override fun onAdClose() {
				if (!isClicked) {
				}
			}

			override fun onAdError(code: Int, msg: String?) {
			}

		})
	}

	fun showDialog(activity: Activity, status: Int) {
		// If the dialog is already showing, it is moved to the new stage instead of opening a
		// second dialog.
		if (superDialog != null && superDialog!!.isShowing) {
			superDialog!!.upData(gold, status)
		} else {
			superDialog = SuperGoldDialog(activity, gold, status)
			superDialog!!.show()
		}
	}

	fun onResume(activity: Activity) {
		if (!isBeginning) {
			LogUtils.d(TAG, "未开始")
			return
		}

		// The order matters: a finished open leads to the reward, an install in progress waits,
		// and only otherwise is the APK list scanned.
		if (isOpened) { //手动点开了试玩的弹窗
			showDialog(activity, STATUS_REWARD) //领取
			LogUtils.d(TAG, "开心收下")
			resetTask()
			return
		}
		//安装 打开 都要做判断新包
		// 正在安装时（用户手动点了安装）
		if (isInstalling) {
			// Moves to the open stage only once the package is reported installed; otherwise it
			// stays silent until a later resume.
			if (mApkInfo != null && CvrFileUtils.isPkgInstalled(activity, mApkInfo!!.apkPackageName)) {
				showDialog(activity, STATUS_OPEN)
				LogUtils.d(TAG, "立即试玩")
			}
			return
		}
		//获取安装包的list / 无需判断是否sdk下载的，要包括去应用组件主动下载的
		val listApk: List<CvrApkInfo>? = CvrApkUtils.getAllApkInfos(activity)
		if (listApk == null || listApk.isEmpty()) {
			LogUtils.d(TAG, "没有安装包")
			return
		}
		if (oldApkList == null || oldApkList!!.isEmpty()) {
			// With no snapshot, the first APK listed is taken as the task's app.
			mApkInfo = listApk[0]
			if (mApkInfo!!.isInstalled) {
				showDialog(activity, STATUS_OPEN) // 立即试玩
				LogUtils.d(TAG, "立即试玩")
			} else {
				isInstalling = true
				showDialog(activity, STATUS_INSTALL) //手动再跳转安装 本地安装 方便控制
				LogUtils.d(TAG, "立即安装")
			}
		} else if (listApk.isNotEmpty()) {
			// A match by apkPath skips to the next new entry, so the first APK not in the snapshot
			// wins. For example, old [a, b] and new [a, c] gives c.
			newApks@ for (newApkInfo in listApk) {
				for (oldApkInfo in oldApkList!!) {
					if (newApkInfo.apkPath == oldApkInfo.apkPath) {
						//下一个
						continue@newApks
					}
				}
				//记得是个新app
				mApkInfo = newApkInfo
				break
			}
			if (mApkInfo == null) {
				LogUtils.d(TAG, "mApkInfo为空")
			} else {
				if (mApkInfo!!.isInstalled) {
					showDialog(activity, STATUS_OPEN)
					LogUtils.d(TAG, "立即试玩")
				} else {
					showDialog(activity, STATUS_INSTALL)
					LogUtils.d(TAG, "立即安装")
				}
			}
		}
	}

	fun installApp(context: Context) {
		if (mApkInfo == null) {
			resetTask()
			return
		}
		if (!mApkInfo!!.isInstalled) {
			// This flag makes the next onResume check whether the package is installed instead of
			// rescanning.
			isInstalling = true
			//安装操作
			CvrFileUtils.installApk(context, mApkInfo!!.apkPath)
		}
	}

	fun openApp(context: Context) {
		LogUtils.d(TAG, "openApp")
		if (mApkInfo == null) {
			LogUtils.d(TAG, "openAppFailed")
			resetTask()
			return
		}
		// Set before launching so that returning to the activity leads to the reward stage.
		isOpened = true
		LogUtils.d(TAG, "openAppED")
		CvrApkUtils.openApp(context, mApkInfo!!.apkPackageName)
	}


	fun resetTask() {
		isBeginning = false
		isOpened = false
		isInstalling = false
		isOpening = false
		mApkInfo = null
		gold = ""
	}
}
