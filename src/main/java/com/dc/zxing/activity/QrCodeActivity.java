/*
 * Drives a QR-code scan screen for unlocking a bike, from camera setup to the unlock request.
 * onResume checks the camera permission, inflates the preview surface once, and opens the camera
 * either at once or from surfaceCreated; onPause stops decoding and closes the camera again.
 * handleDecode takes each decoded text and sorts it: a short code is treated as a bike number, and
 * a matching lock URL is first resolved to a bike number over HTTP. The battery-info task then
 * shows an info panel, whose confirm button starts the unlock request. The three background tasks
 * share scanResult and the progress bar, and each hands off to the next only from its
 * onPostExecute.
 */
package com.dc.zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dc.activity.my_xingcheng;
import com.dc.login.LoginActivity;
import com.dc.mode.DcManager;
import com.dc.mode.LoginManager;
import com.dc.ui.GCAsyncTask;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.HttpOutSideproy;
import com.dc.yatudc.HttpProxy;
import com.dc.yatudc.MyException;
import com.dc.yatudc.R;
import com.dc.zxing.camera.CameraManager;
import com.dc.zxing.decode.CaptureActivityHandler;
import com.dc.zxing.decode.DecodeManager;
import com.dc.zxing.decode.InactivityTimer;
import com.dc.zxing.view.QrCodeFinderView;
import com.google.zxing.Result;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONObject;

public class QrCodeActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String INTENT_IN_INT_SUPPORT_TYPE = "support_type";
    public static final String INTENT_OUT_STRING_SCAN_RESULT = "scan_result";

    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * Holds the raw scanned text, then the lock URL with an added parameter, then the bike number
     * that AsynLoginTask1 resolves; the later tasks read whichever value it holds when they run.
     */
    private String scanResult;
    private Button okuse;
    /**
     * True means the next tap on the flash icon turns the light on; only the two flash helpers
     * change it.
     */
    private boolean mNeedFlashLightOpen = true;


    private Animation anim;
    private TextView allvolt;
    private TextView dis;
    private TextView voltinfo;
    private LinearLayout lay;
    private ImageView voltimg;
    private ProgressBar bar;
    private View view1;

    private ViewStub mSurfaceViewStub;
    private SurfaceView mSurfaceView;
    private QrCodeFinderView mQrCodeFinderView;
    private ImageView mIvFlashLight;
    /**
     * True from surfaceCreated until surfaceDestroyed; initCamera() reads it to choose between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean mHasSurface;
    private InactivityTimer mInactivityTimer;
    private CaptureActivityHandler mCaptureActivityHandler;
    private DecodeManager mDecodeManager = new DecodeManager();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        setPageBackButtonEvent(null);
        setPageTitle("扫一扫");
        initView();
        initData();
        // Assigned only after initView and initData; it is used when an unlock succeeds, which can
        // only happen later, after a scan.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    private void initView() {

        bar = $(R.id.progressBar4);
        mIvFlashLight = findViewById(R.id.qr_code_iv_flash_light);
        mQrCodeFinderView = findViewById(R.id.qr_code_view_finder);
        allvolt = $(R.id.allvolt);
        dis = $(R.id.dis);
        $(R.id.cancel).setOnClickListener(this);
        $(R.id.okuse).setOnClickListener(this);
        lay = $(R.id.infolay);
        view1 = $(R.id.view1);
        voltinfo = $(R.id.info);
        voltimg = $(R.id.voltimg);
        mSurfaceViewStub = findViewById(R.id.qr_code_view_stub);


        // Reset here so the first initCamera() waits for surfaceCreated instead of opening the
        // camera on a surface that does not exist yet.
        mHasSurface = false;
        anim = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        // Enable the flash light toggle only after a short delay
        getWindow().getDecorView().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Until this runs, one second after layout, taps on the flash icon do nothing
                // because no listener is attached.
                mIvFlashLight.setOnClickListener(QrCodeActivity.this);
            }
        }, 1000);
    }

    private void initData() {
        // The CameraManager singleton must be set up here, before onResume, because both
        // initCamera paths and the flash helpers call CameraManager.get().
        CameraManager.init(QrCodeActivity.this);
        mInactivityTimer = new InactivityTimer(QrCodeActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the permission dialog or the background repeats
        // the check before the camera is reopened.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
            initCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
        }
    }

    private void initCamera() {
        // The ViewStub can be inflated only once; later resumes reuse the SurfaceView that the
        // first inflation returned.
        if (mSurfaceView == null) {
            mSurfaceViewStub.setLayoutResource(R.layout.layout_surface_view);
            mSurfaceView = (SurfaceView) mSurfaceViewStub.inflate();
        }

        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        // After a pause, the surface may still be alive with mHasSurface true. In that case
        // surfaceCreated will not fire again, so the camera is opened directly.
        if (mHasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(QrCodeActivity.this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCaptureActivityHandler != null) {
            try {
                // Decoding is stopped before the driver is closed below, so the decode handler is
                // not left working with a camera that has been released.
                mCaptureActivityHandler.quitSynchronously();
                mCaptureActivityHandler = null;
                // A live surface keeps the callback, so that its destruction still reaches mHasSurface.
                if (mSurfaceView != null && !mHasSurface) {
                    mSurfaceView.getHolder().removeCallback(this);
                }
                CameraManager.get().closeDriver();
            } catch (Exception e) {
                // If stopping the decoder or closing the camera throws, the screen finishes
                // instead of resuming into an unknown camera state.
                finish();
            }
        }


    }

    /**
     * Hides the finder overlay and shows the plain background, so no scan frame is drawn over a
     * preview that cannot run.
     */
    private void showPermissionDeniedDialog() {
        findViewById(R.id.qr_code_view_background).setVisibility(View.VISIBLE);
        mQrCodeFinderView.setVisibility(View.GONE);
        mDecodeManager.showPermissionDeniedDialog(QrCodeActivity.this);
    }

    @Override
    protected void onDestroy() {
        if (mInactivityTimer != null) {
            mInactivityTimer.shutdown();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void handleDecode(Result result) {
        // Each decode result counts as user activity for the inactivity timer, whether the decode
        // succeeded or not.
        mInactivityTimer.onActivity();
        bar.setVisibility(View.VISIBLE);
        if (result == null) {
            // On an unreadable code, the dialog's refresh callback restarts decoding and hides the
            // progress bar that was just shown.
            mDecodeManager.showCouldNotReadQrCodeFromScanner(this, new DecodeManager.OnRefreshCameraListener() {

                @Override
                public void refresh() {
                    restartPreview();
                    bar.setVisibility(View.INVISIBLE);
                }
            });

        } else {

            scanResult = result.getText();

            // Short codes are bike numbers; lock URLs are resolved to a bike number first
            if (scanResult.length() < 10) {
                // For example, "12345678" has 8 characters, so it is sent straight to the
                // battery-info request as a bike number.
                new AsynvoltTask().execute();
            } else if (isLockUrl(scanResult)) {
                // The appended parameter is kept in scanResult, so AsynLoginTask1 requests the URL
                // with it attached.
                scanResult = scanResult + "&from_tool=andor";
                new AsynLoginTask1().execute();
            } else {
                // Any other text, such as a 10-character plain code or a URL on another host, ends
                // the screen after the toast.
                Toast.makeText(this, "请扫描正确的二维码", 1000).show();
                finish();
            }

        }
    }

    private boolean isLockUrl(String text) {
        try {
            URI uri = new URI(text.trim());
            String scheme = uri.getScheme();
            String query = uri.getRawQuery();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && uri.getRawUserInfo() == null
                    && "api.scooter.example".equalsIgnoreCase(uri.getHost())
                    && "/bike/getqr".equals(uri.getPath())
                    && query != null && query.startsWith("bike_lock=");
        } catch (URISyntaxException e) {
            // Text that is not a valid URI is rejected rather than passed on.
            return false;
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // A false return is treated the same as a refused permission: the denied view and
            // dialog are shown.
            boolean success = CameraManager.get().openDriver(surfaceHolder);
            if (!success) {
                showPermissionDeniedDialog();
                return;
            }
        } catch (IOException ioe) {
            // An IOException while opening the camera ends the screen after the toast. A
            // RuntimeException only shows the denied dialog and keeps the screen open.
            Toast.makeText(this, getString(R.string.qr_code_camera_not_found), 1000).show();
            finish();
            return;
        } catch (RuntimeException re) {
            re.printStackTrace();
            showPermissionDeniedDialog();
            return;
        }

        mQrCodeFinderView.setVisibility(View.VISIBLE);
        findViewById(R.id.qr_code_view_background).setVisibility(View.GONE);

        // Sets the flash flag and icon to their off state, matching a camera that has just been
        // opened.
        turnFlashLightOff();

        // The handler is created only when none exists. onPause sets it to null, so each resume
        // after a pause builds a fresh one.
        if (mCaptureActivityHandler == null) {
            mCaptureActivityHandler = new CaptureActivityHandler(QrCodeActivity.this);
        }
    }

    private void restartPreview() {
        if (mCaptureActivityHandler != null) {
            try {
                // Exceptions are only logged; if the handler is null there is nothing to restart,
                // and the call is skipped.
                mCaptureActivityHandler.restartPreviewAndDecode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a repeated callback opening the camera twice while the surface already
        // exists.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    /**
     * Exposes the decode handler, which is null between onPause and the next camera open.
     */
    public Handler getCaptureActivityHandler() {
        return mCaptureActivityHandler;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr_code_iv_flash_light:
                if (mNeedFlashLightOpen) {
                    turnFlashlightOn();
                } else {
                    turnFlashLightOff();
                }
                break;
            // Cancel hides the battery panel and its backdrop and resumes scanning for another
            // code.
            case R.id.cancel:
                view1.setVisibility(View.GONE);
                lay.setVisibility(View.GONE);
                restartPreview();
                break;
            // Confirm sends the unlock request for the bike number currently held in scanResult.
            case R.id.okuse:
                bar.setVisibility(View.VISIBLE);
                new AsynUnLockTask().execute();
                break;
        }
    }

    /**
     * The flag flips only if the camera call succeeds. The icon is not changed here; only the off
     * path sets it.
     */
    private void turnFlashlightOn() {
        try {
            CameraManager.get().setFlashLight(true);
            mNeedFlashLightOpen = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void turnFlashLightOff() {
        try {
            CameraManager.get().setFlashLight(false);
            mNeedFlashLightOpen = true;
            mIvFlashLight.setBackgroundResource(R.drawable.open_deng);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted and is ignored. A denial asks again
        // immediately, unless the system no longer asks the user: then the denied dialog shows.
        if (grantResults.length != 0) {
            // Only the first entry is read, because the request asks for the CAMERA permission
            // alone.
            int cameraPermisson = grantResults[0];
            if (cameraPermisson == PackageManager.PERMISSION_GRANTED) {
                initCamera();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
            } else {
                showPermissionDeniedDialog();
            }
        }
    }

    // Returns source with the first occurrence of target removed
    public String getString(String source, String target) {
        int postion = source.indexOf(target);
        int length = target.length();
        int sourceLength = source.length();
        return source.substring(0, postion) + source.substring(postion + length, sourceLength);
    }

    /**
     * Fetches battery level and range for the bike number in scanResult and, on status "1", shows
     * them in the sliding info panel.
     */
    private class AsynvoltTask extends GCAsyncTask<String, Void, JSONObject> {
        /**
         * Filled only when the request throws, and shown by onPostExecute when the result is null.
         */
        private String msg = "";

        public AsynvoltTask() {
            super(QrCodeActivity.this, null);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject object = null;
            try {
                String requestTag = "bike/bike-info";
                JSONObject myJson = new JSONObject();
                myJson.put("key1", "bike_no");
                // accumulate on a key that is not yet present stores the value just as put would.
                myJson.accumulate("value1", scanResult);
                object = HttpProxy.excuteRequest(requestTag, myJson, false);
            } catch (Exception e) {
                if (e instanceof MyException) {
                    msg = e.toString();
                } else {
                    msg = "暂无网络，请检测网络连接";
                }
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            bar.setVisibility(View.INVISIBLE);
            if (result == null) {
                toastMessage(msg);
            } else {
                if (result.optString("status").equals("1")) {
                    String electricity = result.optString("electricity");

                    allvolt.setText(electricity);
                    // The field is shown as received; the copy used for the number has its "%"
                    // removed so that parseInt can read it.
                    electricity = getString(electricity, "%");
                    int percent = Integer.parseInt(electricity);
                    // The thresholds sort the level into three bands: above 30 is normal, 11 to 30
                    // is low, and 10 or below is very low. For example, "25%" becomes 25, which
                    // falls in the low band and shows the volt_low image.
                    if (percent > 30) {
                        voltinfo.setText("电量正常");
                        voltimg.setImageResource(R.drawable.volt);
                    } else if (percent > 10 && percent <= 30) {
                        voltinfo.setText("电量较低");
                        voltimg.setImageResource(R.drawable.volt_low);
                    } else {
                        voltinfo.setText("电量极低");
                        voltimg.setImageResource(R.drawable.volt_null);
                    }

                    dis.setText(result.optInt("mile") + "km");

                    view1.setVisibility(View.VISIBLE);
                    lay.setVisibility(View.VISIBLE);
                    lay.startAnimation(anim);
                } else if (result.optString("status").equals("4")) {
                    toastMessage("无效二维码!");
                }
            }
        }
    }


    /**
     * Sends the unlock request with the logged-in user's session id and scanResult as the bike
     * number, then reports the outcome and closes the screen.
     */
    private class AsynUnLockTask extends GCAsyncTask<String, Void, JSONObject> {
        private String msg = "";

        public AsynUnLockTask() {
            super(QrCodeActivity.this, null);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject object = null;
            try {
                String requestTag = "bike/scan";
                JSONObject myJson = new JSONObject();
                myJson.put("key1", "session_id");
                myJson.put("key2", "bike_no");
                // The session id comes from the stored user; no check for a missing user is made
                // here.
                myJson.accumulate("value1", LoginManager.getUser().getSession_id());
                myJson.accumulate("value2", scanResult);
                object = HttpProxy.excuteRequest(requestTag, myJson, false);
            } catch (Exception e) {
                if (e instanceof MyException) {
                    msg = e.toString();
                } else {
                    msg = "暂无网络，请检测网络连接";
                }
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            bar.setVisibility(View.GONE);

            if (result == null) {
                toastMessage(msg);
            } else {
                final JSONObject data = result.optJSONObject("data");

                // The account check in data.code comes first: 0 means the status field is then
                // read, while 1 and 2 both send the user to the login screen.
                if (data.optInt("code") == 0) {
                    // The broadcast is sent for every code-0 reply, before the unlock status is
                    // read, whether the unlock succeeded or not.
                    QrCodeActivity.this.sendBroadcast(new Intent("com.dc.yatudc.action.getbikesttus"));
                    int state = result.optInt("status");
                    if (state == 0) {
                        toastMessage("扫描了无效的二维码");
                    } else if (state == 1) {
                        toastMessage("解锁成功");
                        // Only a successful unlock, status 1, stores the bike number and vibrates
                        // for 200 milliseconds.
                        DcManager.setBike_no(scanResult);
                        vibrator.vibrate(200);
                    } else if (state == 2) {
                        toastMessage("解锁失败");
                    } else if (state == 3) {
                        toastMessage("解锁失败");
                    } else if (state == 4) {
                        toastMessage("扫描了无效的二维码");
                    } else if (state == 5) {
                        toastMessage("订单生成错误");
                    } else if (state == 6) {
                        toastMessage("您有未完成的订单");
                        Intent intent = new Intent(QrCodeActivity.this, my_xingcheng.class);
                        QrCodeActivity.this.startActivity(intent);
                    } else if (state == 7) {
                        toastMessage("此车正在被使用中");
                    }
                } else if (data.optInt("code") == 1) {
                    toastMessage("您的账号出现异常");
                    Intent intent = new Intent(QrCodeActivity.this, LoginActivity.class);
                    QrCodeActivity.this.startActivity(intent);
                } else if (data.optInt("code") == 2) {
                    toastMessage("您的账号已过期");
                    Intent intent = new Intent(QrCodeActivity.this, LoginActivity.class);
                    QrCodeActivity.this.startActivity(intent);
                }

                // Every non-null reply closes the scanner, including after starting another
                // activity. A null reply only shows msg and leaves the screen open.
                finish();
            }
        }
    }

    private Vibrator vibrator;

    /**
     * Requests the scanned lock URL itself through HttpOutSideproy and, on success, replaces
     * scanResult with the returned bike_no before starting AsynvoltTask.
     */
    private class AsynLoginTask1 extends GCAsyncTask<String, Void, JSONObject> {
        private String msg = "";

        public AsynLoginTask1() {
            super(QrCodeActivity.this, null);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject object = null;
            try {
                object = HttpOutSideproy.excuteRequest(scanResult, null, false);
            } catch (Exception e) {
                if (e instanceof MyException) {
                    msg = e.toString();
                } else {
                    msg = "暂无网络，请检测网络连接";
                }
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            bar.setVisibility(View.INVISIBLE);
            if (result == null) {
                toastMessage(msg);
            } else {
                // If the reply has no bike_no, optString yields an empty string, and that empty
                // value is what the battery request sends.
                scanResult = result.optString("bike_no");
                new AsynvoltTask().execute();
            }
        }
    }


}
