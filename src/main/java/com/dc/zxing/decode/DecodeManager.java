package com.dc.zxing.decode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The scanner's dialogs: the camera cannot be used, and a scanned frame held no readable QR code.
 */
public class DecodeManager {

    public interface OnRefreshCameraListener {
        void refresh();
    }

    public void showPermissionDeniedDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("无法使用相机，请在系统设置中允许本应用使用相机后重试")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * The button (and only it, the dialog cannot be dismissed otherwise) scans again through the
     * listener.
     */
    public void showCouldNotReadQrCodeFromScanner(Context context, final OnRefreshCameraListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("未能识别二维码，请对准二维码重新扫描")
                .setCancelable(false)
                .setPositiveButton("重新扫描", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.refresh();
                    }
                })
                .show();
    }
}
