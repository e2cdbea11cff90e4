package com.dc.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's camera (android.hardware.Camera, the back-facing one): opens it onto the preview
 * surface, runs the preview, hands single preview frames to a handler for decoding and switches the
 * torch. One instance for the app, made by init.
 */
public final class CameraManager {

    private static CameraManager sCameraManager;

    private final PreviewCallback mPreviewCallback = new PreviewCallback();
    private Camera mCamera;
    private boolean mPreviewing;

    public static void init(Context context) {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return sCameraManager;
    }

    /**
     * Opens the camera onto the holder's surface. Returns false when the camera cannot be opened
     * (refused or held by another app); throws IOException when the device has no back-facing
     * camera or the surface cannot take the preview.
     */
    public boolean openDriver(SurfaceHolder holder) throws IOException {
        if (mCamera == null) {
            Camera camera;
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                return false;
            }
            if (camera == null) {
                throw new IOException("No back-facing camera");
            }
            mCamera = camera;
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                closeDriver();
                throw e;
            }
        }
        return true;
    }

    public void closeDriver() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewCallback.setHandler(null, 0);
            mPreviewing = false;
        }
    }

    /**
     * Asks for the next preview frame. It arrives at handler as a message with the given what,
     * arg1 = width, arg2 = height and obj = the frame's bytes (NV21).
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (mCamera != null && mPreviewing) {
            mPreviewCallback.setHandler(handler, what);
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        }
    }

    public void setFlashLight(boolean open) {
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

    /**
     * Passes one frame to the handler that asked for it, then waits for the next request.
     */
    private static final class PreviewCallback implements Camera.PreviewCallback {
        private Handler mHandler;
        private int mWhat;

        void setHandler(Handler handler, int what) {
            mHandler = handler;
            mWhat = what;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (mHandler != null) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                mHandler.obtainMessage(mWhat, size.width, size.height, data).sendToTarget();
                mHandler = null;
            }
        }
    }
}
