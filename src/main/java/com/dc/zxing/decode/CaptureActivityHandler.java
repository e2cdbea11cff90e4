package com.dc.zxing.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dc.zxing.activity.QrCodeActivity;
import com.dc.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Runs the scanner on the main thread: starts the preview, asks the camera for a frame, has it
 * decoded as a QR code on a background decode thread, and gives the outcome to
 * QrCodeActivity.handleDecode (the Result, or null when the frame held no readable QR code). One
 * frame is decoded per request; the activity asks again through restartPreviewAndDecode.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_DONE = 2;

    private final QrCodeActivity mActivity;
    private final HandlerThread mDecodeThread;
    private final Handler mDecodeHandler;
    private boolean mQuit;

    public CaptureActivityHandler(QrCodeActivity activity) {
        super(Looper.getMainLooper());
        mActivity = activity;
        mDecodeThread = new HandlerThread("decode");
        mDecodeThread.start();
        mDecodeHandler = new DecodeHandler(mDecodeThread.getLooper(), this);
        restartPreviewAndDecode();
    }

    /**
     * Makes sure the preview runs and asks it for the next frame to decode.
     */
    public void restartPreviewAndDecode() {
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(mDecodeHandler, MSG_DECODE);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_DECODE_DONE && !mQuit) {
            mActivity.handleDecode((Result) msg.obj);
        }
    }

    /**
     * Stops the preview and the decode thread, waiting for a decode in progress to end; a result
     * still on its way is dropped.
     */
    public void quitSynchronously() {
        mQuit = true;
        CameraManager.get().stopPreview();
        mDecodeThread.quit();
        try {
            mDecodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(MSG_DECODE_DONE);
    }

    /**
     * On the decode thread: reads a QR code from a preview frame (NV21: its first width * height
     * bytes are the luminance) and posts the Result, or null, back to the main thread.
     */
    private static final class DecodeHandler extends Handler {
        private final Handler mResultHandler;
        private final QRCodeReader mReader = new QRCodeReader();

        DecodeHandler(Looper looper, Handler resultHandler) {
            super(looper);
            mResultHandler = resultHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DECODE) {
                Result result = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                mResultHandler.obtainMessage(MSG_DECODE_DONE, result).sendToTarget();
            }
        }

        private Result decode(byte[] data, int width, int height) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                return mReader.decode(bitmap);
            } catch (ReaderException e) {
                return null;
            } finally {
                mReader.reset();
            }
        }
    }
}
