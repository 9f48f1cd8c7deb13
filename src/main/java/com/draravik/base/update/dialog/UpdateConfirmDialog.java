/*
 * Drives the update dialog through its states: offering the version, showing download progress,
 * then offering to install the file. The caller downloads when asked through
 * OnUpdateClickListener.doUpdate and reports back with updateProgress, updateComplete or
 * updateFailed. Once apkFilePath is set, the update button installs instead of asking for a
 * download. Its views exist only after onCreate, so those report methods need the dialog to have
 * been shown.
 */
package com.draravik.base.update.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravik.base.R;
import com.draravik.base.ad.cvr.CvrFileUtils;
import com.draravik.base.update.vo.UpdateVo;

/**
 * Offers the new version, shows the download's progress, and installs the downloaded file. A
 * forced update can't be cancelled; given a downloaded file, the dialog opens ready to install.
 */
public class UpdateConfirmDialog extends Dialog {

    public interface OnUpdateClickListener {
        void doUpdate(UpdateVo updateVo);

        void doCancel(int isForce);
    }

    private final UpdateVo updateVo;
    private String apkFilePath;
    private OnUpdateClickListener onUpdateClickListener;
    private ProgressBar progressBar;
    private TextView btnUpdate;

    public UpdateConfirmDialog(Activity activity, UpdateVo updateVo) {
        this(activity, updateVo, null);
    }

    public UpdateConfirmDialog(Activity activity, UpdateVo updateVo, String apkFilePath) {
        super(activity, R.style.CustomDialog);
        this.updateVo = updateVo;
        this.apkFilePath = apkFilePath;
        // Only a non-forced update (isForce 0) can be dismissed with back or an outside tap.
        setCancelable(updateVo.getIsForce() == 0);
    }

    public void setOnUpdateClickListener(OnUpdateClickListener onUpdateClickListener) {
        this.onUpdateClickListener = onUpdateClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.tv_version)).setText("发现新版本 V" + updateVo.getVersionNum());
        progressBar = findViewById(R.id.update_progress);
        btnUpdate = findViewById(R.id.btn_update);
        // One button serves both states: with a file it installs, otherwise it asks the listener
        // to download.
        btnUpdate.setOnClickListener(v -> {
            if (apkFilePath != null) {
                CvrFileUtils.installApk(getContext(), apkFilePath);
            } else if (onUpdateClickListener != null) {
                onUpdateClickListener.doUpdate(updateVo);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            // On a forced update the listener decides what cancelling means, and without a
            // listener, or when not forced, the dialog just closes.
            if (updateVo.getIsForce() == 1 && onUpdateClickListener != null) {
                onUpdateClickListener.doCancel(updateVo.getIsForce());
            } else {
                dismiss();
            }
        });
        if (apkFilePath != null) {
            updateSilent(apkFilePath);
        }
    }

    public void updateProgress(int progress) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        btnUpdate.setText("下载中 " + progress + "%");
        // Disabled while downloading so a second tap can't start another download.
        btnUpdate.setEnabled(false);
    }

    public void updateComplete(String apkFilePath) {
        // Example: a finished download shows 100% and then switches the button to install, enabled
        // again.
        updateProgress(100);
        updateSilent(apkFilePath);
    }

    /**
     * The download failed: offer to try again.
     */
    public void updateFailed() {
        btnUpdate.setText("下载失败，点击重试");
        btnUpdate.setEnabled(true);
    }

    /**
     * The file was downloaded without showing progress: offer to install it.
     */
    public void updateSilent(String apkFilePath) {
        // Stored so the next button tap installs this file.
        this.apkFilePath = apkFilePath;
        btnUpdate.setText("立即安装");
        btnUpdate.setEnabled(true);
    }
}
