/*
 * Downloads a file from the URL in the intent into the app cache directory on the IntentService
 * worker thread, then reports the outcome in a way chosen by intent extras. With forceUpdate equal
 * to 1, percentages and the final result go out as broadcasts (-1 with the file path on success,
 * -2 on failure). With isSilent set, only a completion broadcast carrying the path and the
 * UpdateVo is sent. Otherwise progress goes to the notification and the file is handed to
 * CvrFileUtils for install. A "cancle_update" broadcast sets a flag the copy loop checks between
 * reads.
 */
package com.draravik.base.update;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.draravik.base.ad.cvr.CvrFileUtils;
import com.draravik.base.update.vo.UpdateVo;
import com.draravik.base.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {
	private static final String TAG = "DownloadService";
	private static final int BUFFER_SIZE = 10 * 1024;
	/**
	 * Set by stopReceiver; the copy loop checks it before each read, so a cancel takes effect
	 * after the current buffer is written.
	 */
	private boolean isCancle = false;
	private boolean isSilent = false;
	/**
	 * Static so UpdateManager.checkUpdate can skip a new check while a download runs; set once the
	 * first chunk is read, cleared on cancel, on success and in onDestroy.
	 */
	public static boolean isDownLoading;
	NotificationHelper notificationHelper = null;
	
	/**
	 * Unregisters itself first, so the later unRegister call in the finally block gets an
	 * IllegalArgumentException, which it catches.
	 */
	private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.d(TAG, "stopReceiver");
			unregisterReceiver(this);
			isCancle = true;
			if (notificationHelper != null) {
				notificationHelper.cancel();
			}
		}
	};
	/**
	 * Only read from the intent for silent downloads, and forwarded in their completion broadcast.
	 */
	private UpdateVo updateVo;
	private Intent broadcastIntent; //用于广播发送下载进度
	public DownloadService() {
		super("DownloadService");
	}

	private void unRegister() {
		if (stopReceiver != null) {
			try {
				unregisterReceiver(stopReceiver);
			} catch (IllegalArgumentException e) {
				// 接收取消广播时已经注销
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		notificationHelper = new NotificationHelper(this);
		String downloadUrl = intent.getStringExtra("downloadUrl");
		// An empty URL returns before the receiver is registered, so there is nothing for the
		// finally block to undo.
		if (TextUtils.isEmpty(downloadUrl)) {
			return;
		}
		// 注册取消下载的广播，收到后停止下载并关闭通知
		IntentFilter filter = new IntentFilter();
		filter.addAction("cancle_update");
		registerReceiver(stopReceiver, filter);
		isSilent = intent.getBooleanExtra("isSilent", false);
		if(isSilent){
		    updateVo = (UpdateVo)intent.getSerializableExtra("updateVo");
		}
		
		// forceUpdate wins: when it is 1, progress and results are broadcast even if isSilent is
		// also set.
		int isForceUpdate = intent.getIntExtra("forceUpdate", 0);
		if(isForceUpdate == 1){
		    // For other downloads broadcastIntent stays null, which keeps the catch block from
		    // sending a failure broadcast.
		    broadcastIntent = new Intent();
		    broadcastIntent.setAction("com.emar.wddgd.DOWNLOAD_APK");
		}
		
		InputStream input = null;
		FileOutputStream output = null;
		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			// 设置请求超时为10秒
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");//保持长连接
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("Accept-Encoding", "identity");//按原样保存安装包
            urlConnection.connect();
            // 获取文件大小
            long fileSize = urlConnection.getContentLength();
			input = urlConnection.getInputStream();
			long total = 0L;

			File dir = getCacheDir();
			// The name is everything after the last slash, e.g. a URL ending in "/v2.apk" gives
			// "v2.apk"; writing it under getCacheDir is what lets UpdateManager.isDownloadedApk
			// accept it.
			String file = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
			File apkFile = new File(dir, file);
			output = new FileOutputStream(apkFile);

			
			byte[] buffer = new byte[BUFFER_SIZE];
			int len = 0;
			int progress = 0;
			int _progress = 0;
			while (!isCancle && (len = input.read(buffer)) != -1) {
				isDownLoading = true;
				total += len;
				output.write(buffer, 0, len);
				// Example: 2,500,000 of 10,000,000 bytes gives 25; the product total * 100 is
				// computed in long, so large files do not overflow int.
				_progress = fileSize > 0 ? (int) (total * 100 / fileSize) : 0;
				//防止通知栏重复刷新已下载文件大小
				if(progress != _progress){
					progress = _progress;
					if(isForceUpdate == 1){
						if(broadcastIntent != null){
							broadcastIntent.putExtra("curProgress", progress);
							sendBroadcast(broadcastIntent);
						}
					}else{
						LogUtils.d(TAG, "progress = " + progress);
						if(!isSilent)
						    notificationHelper.updateProgress(progress);
					}
				}
			}
		// On cancel the partial file is deleted and no result broadcast is sent.
		if (isCancle) {
			// 取消 不用刷新
			notificationHelper.cancel();
			apkFile.delete();
			isDownLoading = false;
		} else {
			if (isForceUpdate == 1) {
				if(broadcastIntent != null){
					// UpdateManager's receiver treats -1 as done, -2 as failed and any other value
					// as a percentage.
					broadcastIntent.putExtra("curProgress", -1);
					broadcastIntent.putExtra("apkFile", apkFile.getAbsolutePath());
					sendBroadcast(broadcastIntent);
				}
				isDownLoading = false;
			} else {
				if(isSilent){
					// This local Intent shadows the field; the silent result uses its own action
					// so UpdateManager can tell it apart.
					Intent broadcastIntent = new Intent();
					broadcastIntent.putExtra("apkFile", apkFile.getAbsolutePath());
					if(updateVo != null){
						broadcastIntent.putExtra("updateVo", updateVo);
					}
					broadcastIntent.setAction("com.emar.wddgd.DOWNLOAD_APK_SILENT");
					sendBroadcast(broadcastIntent);
			    	isDownLoading = false;
				}else{
					CvrFileUtils.installApk(this, apkFile.getAbsolutePath());
					notificationHelper.cancel();
					isDownLoading = false;
				}
			}
		}
		} catch (Exception e) {
			// Only forced downloads hear of a failure, through curProgress -2; otherwise the error
			// is just logged.
			Log.e(TAG, "download apk file error:" + e.getMessage());
			// 通知强制更新弹窗下载失败
			if (broadcastIntent != null) {
				broadcastIntent.putExtra("curProgress", -2);
				sendBroadcast(broadcastIntent);
			}
		} finally {
			// 保证关闭连接
			unRegister();			
			// Each close swallows its own IOException, so a failure closing output still lets
			// input be closed.
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the flag on every exit, including the error path, which does not reset it itself.
		isDownLoading = false;
		if(notificationHelper != null){
			notificationHelper.cancel();
		}
	}

}
