/*
 * Drives the in-app update flow for one Activity: checkUpdate asks the server for the latest
 * version unless a download is running, and showUpdateDialog opens a confirmation dialog when the
 * returned version name differs from the installed one. Choosing to update registers a receiver
 * and starts DownloadService, whose broadcasts then drive the dialog's progress, completion,
 * failure and silent-ready states. Before any install or silent dialog, the reported file path
 * must lie directly in the Activity's cache directory. The owning Activity must call onDestroy to
 * unregister the receiver and dismiss the dialog.
 */
package com.draravik.base.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.draravik.base.ad.cvr.CvrFileUtils;
import com.draravik.base.retrofit.RetrofitRequest;
import com.draravik.base.retrofit.Subscriber;
import com.draravik.base.update.dialog.UpdateConfirmDialog;
import com.draravik.base.update.vo.UpdateVo;
import com.draravik.base.utils.AppUtils;
import com.draravik.base.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class UpdateManager {
    
    private UpdateConfirmDialog updateDialog;
    private Activity activity;
    
    public UpdateManager(Activity activity){
        this.activity = activity;
    }

    public void checkUpdate() {
        // Skips the request while DownloadService reports a download in progress.
        if(DownloadService.isDownLoading){
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        RetrofitRequest.INSTANCE.sendPostRequest("/api/appversion/latest", params, new Subscriber<UpdateVo>() {
            @Override
            public void onResult(UpdateVo t) {
                showUpdateDialog(t);
            }

            @Override
            public void onAfterFailure(int resultCode, String msg) {
                super.onAfterFailure(resultCode, msg);
            }
        });
    }

    /**
     * 显示版本更新对话框
     *
     * @param updateVo
     */
    public void showUpdateDialog(UpdateVo updateVo) {
        try {
            // Dismissing any earlier dialog first means this manager holds at most one
            // confirmation dialog at a time.
            if (updateDialog != null) {
            	updateDialog.dismiss();
            	updateDialog = null;
			}
        	if (updateVo != null) {
				String versionName =  AppUtils.getCurrentVersionName(activity.getApplication());					
				// Only exact equality suppresses the dialog, so any different string shows it,
				// e.g. installed "1.2.0" against server "1.2.1".
				if (versionName.equals(updateVo.getVersionNum())) {
					return;
				}
			}else{
				return;
			}
        	updateDialog = new UpdateConfirmDialog(activity, updateVo);
            updateDialog.setOnUpdateClickListener(onUpdateClickListener);
            updateDialog.setOnDismissListener(onUpdateDismissListener);
            // 判断activity是否已经销毁
            if (!activity.isFinishing()) {
                updateDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private UpdateConfirmDialog.OnUpdateClickListener onUpdateClickListener = new UpdateConfirmDialog.OnUpdateClickListener() {

        @Override
        public void doUpdate(UpdateVo updateVo) {
            // Registering before the service starts means no broadcast from the download can
            // arrive before the receiver is in place.
            registerUpdateReceiver();
	        try {
	            Intent intent = new Intent(activity.getApplicationContext(), DownloadService.class);
				intent.putExtra("downloadUrl", updateVo.getDownloadLink());
	            intent.putExtra("forceUpdate", updateVo.getIsForce());
	            activity.startService(intent);
	        } catch (Exception e) {
	            // If starting the service throws, the link is opened with ACTION_VIEW so another
	            // app can fetch it.
	            Intent viewIntent = new Intent();
	            viewIntent.setAction(Intent.ACTION_VIEW);
	            viewIntent.setData(Uri.parse(updateVo.getDownloadLink()));
	            activity.startActivity(viewIntent);
	        }
			// Forced updates keep the dialog open, because their progress comes by broadcast and
			// the receiver only updates a dialog that is showing; others rely on the notification.
			if(updateVo.getIsForce() == 0){
				updateDialog.dismiss();
			}else{
				ToastUtils.showLong("新版本下载中...");
			}
        }

        @Override
        public void doCancel(int isForce) {
            // Only a toast is shown here; isForce is not used.
            ToastUtils.showLong("现有版本已不可用，请更新到最新版！");
        }
    };

    private DialogInterface.OnDismissListener onUpdateDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {

        }
    };
    
	public void registerUpdateReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.emar.wddgd.DOWNLOAD_APK");
		filter.addAction("com.emar.wddgd.DOWNLOAD_APK_SILENT");
		activity.registerReceiver(broadcastReceiver, filter);
	}

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
        	// Dialog calls are posted to the Activity's UI thread.
        	activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if("com.emar.wddgd.DOWNLOAD_APK".equals(intent.getAction())){
			            int progress = intent.getIntExtra("curProgress", 0);
			            // Broadcasts are dropped when no dialog is showing, so a dismissed dialog
			            // stops tracking the download.
			            if (updateDialog != null && updateDialog.isShowing()) {
			                if (progress == -1) {
			                    //下载完成
			                    String apkFilePath = intent.getStringExtra("apkFile");
			                    // A path outside the cache directory is ignored rather than
			                    // installed.
			                    if (!isDownloadedApk(apkFilePath)) {
			                        return;
			                    }
			                    updateDialog.updateComplete(apkFilePath);
			                    installAPk(apkFilePath);
			                } else if (progress == -2) {
			                    //下载失败
			                    updateDialog.updateFailed();
			                } else {
			                    //更新下载进度
			                    updateDialog.updateProgress(progress);
			                }
			            }
			        }else if("com.emar.wddgd.DOWNLOAD_APK_SILENT".equals(intent.getAction())){
			        	final UpdateVo updateVo = (UpdateVo)intent.getSerializableExtra("updateVo");
			        	String apkFilePath = intent.getStringExtra("apkFile");
			        	if (!isDownloadedApk(apkFilePath)) {
			        		return;
			        	}
			        	// An open confirmation dialog switches to the silent-ready state;
			        	// otherwise a new dialog built with the path is shown, which is not held
			        	// in updateDialog, so later broadcasts and onDestroy do not reach it.
			        	if (updateDialog != null && updateDialog.isShowing()) {
			        		updateDialog.updateSilent(apkFilePath);
			        	}else{
			        		new UpdateConfirmDialog(activity, updateVo, apkFilePath).show();
			        	}
			        }
				}
			});
        }
    };
    
    private void installAPk(String apkFilePath){
    	// Re-checks the path so the install step never depends on callers having checked it.
    	if (isDownloadedApk(apkFilePath)) {
    		CvrFileUtils.installApk(activity, apkFilePath);
    	}
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so "<cache>/../x.apk" has a parent other
     * than the cache directory and is rejected; only regular files directly inside it pass, not
     * files in subdirectories.
     */
    private boolean isDownloadedApk(String apkFilePath) {
        if (TextUtils.isEmpty(apkFilePath)) {
            return false;
        }
        try {
            File dir = activity.getCacheDir().getCanonicalFile();
            File apk = new File(apkFilePath).getCanonicalFile();
            return dir.equals(apk.getParentFile()) && apk.isFile();
        } catch (IOException e) {
            // A path that cannot be resolved counts as not downloaded.
            return false;
        }
    }
   
    public void onDestroy() {
        try {
            // Throws IllegalArgumentException when doUpdate never registered the receiver, which
            // is caught.
            activity.unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            // 未点击更新，没有注册
        }
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }
    
}
