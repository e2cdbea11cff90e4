/*
 * Sends a verification code in a background task and, after a successful send, blocks resending
 * for 60 seconds with a countdown reported through a listener. The deadline and the account are
 * kept in SharedPreferences named by prefTAG, so a recreated screen that calls onResume picks up
 * the countdown again. The class is its own Runnable: run ticks once a second on the Handler and
 * reports the remaining seconds. When the deadline passes, run calls stopResendTimer, which clears
 * the stored deadline. Construct the sender, set the listener, then call onResume before sending.
 */
package com.dc.dcwidget;

import android.content.Context;
import android.os.Handler;

import com.dc.android.util.Utils;
import com.dc.mode.CaptchaSender;
import com.dc.ui.GCAsyncTask;
import com.dc.ui.NetmemAdapter.OnAdapterLoadListener;
import com.dc.yatudc.MyException;
import com.dc.yatudc.ValidityChecker;

import java.util.Date;

/**
 *
 * 用于发送手机验证码
 * 用法：
 * 1.在oncreate中构造发送控件
 * 2.在oncreate中设置状态改变监听器
 * 3.在onResume方法中调用onResume方法
 * 4.在发送验证码的Button的按下(touch)事件中调用sendMobileVCode方法
 */
public class SJCodeSender implements Runnable {
    private static final String KEY_RESEND_TIME = "kResendTime";
    private static final String KEY_ACCOUNT = "kAccount";
    private static final String KEY_VCODE = "kVCode";

    /**
     *
     * 发送状态改变监听器
     */
    public interface OnResendStateChangeListener {
        /**
         * 重发验证码就绪
         */
        public void onResendTimerStart();

        /**
         * 重发验证码计时
         *
         * @param countDown
         *            下次重发的秒数
         * @return true继续计时，false不再计时
         */
        public boolean onResendTimerChange(long countDown);

        /**
         * 重发验证码计时完成
         */
        public void onResendTimerStop();
    }

    /**
     * 发送验证码
     */
    protected class SendVevifyCodeTask extends GCAsyncTask<Void, Void, Exception> {
        /**
         * Null when the task is built by the no-arg constructor, and that null is what
         * saveResendTime then stores.
         */
        private String mAccount;// 帐号，手机号or邮箱，可空
        /**
         * Read only when doInBackground threw nothing.
         */
        private int mReplyCode;

        public SendVevifyCodeTask() {
            super(mContext, mOnAdapterLoadListener);
        }

        public SendVevifyCodeTask(String account) {
            this();
            mAccount = account;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            // Exceptions are returned rather than thrown, so that onPostExecute on the UI thread
            // can choose between the MyException text and the generic failure message.
            try {
                mReplyCode = requestCode(mAccount);
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception ex) {
            super.onPostExecute(ex);
            // The send counts as successful only when there was no exception and requestCode
            // returned 0. Resending is then blocked for 60 seconds, stored as an absolute deadline
            // in milliseconds.
            if (ex == null && mReplyCode == 0) {
                long resendTime = System.currentTimeMillis() + 60 * 1000;
                saveResendTime(resendTime, mAccount);

                tryStartingResendTimer();
                Utils.showMessage(mContext, "已经发送验证码至您的手机");
            } else if (ex instanceof MyException) {
                Utils.showMessage(mContext, ex.toString());
            } else {
                Utils.showMessage(mContext, "发送验证码失败");
            }
        }
    };

    private OnAdapterLoadListener mOnAdapterLoadListener;// 发送等待用到
    /**
     * Binds to the Looper of the thread that constructs the sender, so run executes on that
     * thread.
     */
    private Handler mTimeHandler = new Handler();
    private OnResendStateChangeListener mListener;
    private String mTAG;
    private String mForWhat;// 验证码用于发送给谁，邮箱或手机，必须为邮箱或手机
    private Context mContext;// 上下文

    /**
     * @param context
     * @param prefTAG
     *            保存重发时间所用的SharedPreferences名称
     * @param forWhat
     *            验证码即将发往的地址，格式必须为email或者手机号
     * @param listener
     */
    public SJCodeSender(Context context, String prefTAG, String forWhat,
            OnAdapterLoadListener listener) {
        super();
        this.mContext = context;
        this.mTAG = prefTAG;
        mForWhat = forWhat;
        mOnAdapterLoadListener = listener;
    }

    /**
     * Asks the server to send a code; 0 means sent.
     */
    protected int requestCode(String account) throws Exception {
        // Protected so that a subclass can replace the request; the body shown here ignores
        // account.
        return CaptchaSender.sendVCode();
    }

    public void setOnStateChangeListener(OnResendStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * 发送验证码
     */
    public void sendVcode() {
        // Sends with no format check and no account.
        SendVevifyCodeTask task = new SendVevifyCodeTask();
        task.execute();
    }

    /**
     * 发送验证码，先验证参数
     *
     * @param mobile
     */
    public void sendMobileVCode(String mobile) {
        // Nothing is sent when the format check fails. The number is kept with the resend time.
        if (ValidityChecker.checkMoblieFormat(mContext, mobile)) {
            SendVevifyCodeTask task = new SendVevifyCodeTask(mobile);
            task.execute();
        }
    }

    /**
     * 发送验证码，先验证参数
     *
     * @param email
     */
    public void sentEmailVCode(String email) {
        // As with the mobile check, nothing is sent when the email format check fails.
        if (ValidityChecker.checkEmailFormat(mContext, email)) {
            SendVevifyCodeTask task = new SendVevifyCodeTask(email);
            task.execute();
        }
    }

    /**
     * 停止倒计时
     */
    public void stopResendTimer() {
        // Writing 0 makes every later comparison with the current time fail, so
        // tryStartingResendTimer returns false until the next successful send.
        mContext.getSharedPreferences(mTAG, Context.MODE_PRIVATE).edit()
                .putLong(KEY_RESEND_TIME, 0).commit();
        mTimeHandler.removeCallbacks(this);
        if (mListener != null) {
            mListener.onResendTimerStop();
        }
    }

    /**
     * 在ui创建之后调用，如oncreate和onRestoreInstanceState中，说明：如果在在倒计时中，那么就继续进行倒计时
     *
     * @return true说明在倒计时中，false未进行倒计时
     */
    public boolean onResume() {
        return tryStartingResendTimer();
    }

    /**
     * 尝试开启验证码重发计时器
     *
     * @return true说明开始了倒计时，false未进行倒计时
     */
    private boolean tryStartingResendTimer() {
        // A deadline of 0 or in the past means there is no countdown. For example, with 59500 ms
        // left the countdown is 59, because integer division drops the fraction.
        if (System.currentTimeMillis() <= getResendTime()) {
            if (mListener != null) {
                mListener.onResendTimerStart();
                long countDown = (getResendTime() - new Date().getTime()) / 1000;
                mListener.onResendTimerChange(countDown);
            }

            // The first tick comes one second later, replacing a tick chain already running. The
            // listener's return value for the initial count is ignored.
            mTimeHandler.removeCallbacks(this);
            mTimeHandler.postDelayed(this, 1000);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void run() {
        // The tick reschedules itself only while there is no listener or the listener returns
        // true. A false return halts the ticks but keeps the stored deadline, so onResume restarts
        // them.
        if (new Date().getTime() < getResendTime()) {
            long countDown = (getResendTime() - new Date().getTime()) / 1000;
            if (mListener == null || mListener.onResendTimerChange(countDown)) {
                mTimeHandler.postDelayed(this, 1000);
            } else {
                mTimeHandler.removeCallbacks(this);
            }
        } else {
            // stopResendTimer clears the deadline and calls onResendTimerStop.
            stopResendTimer();
        }
    }

    /**
     * Deadline and account are saved in one commit, so getPreAccount matches the last successful
     * send.
     */
    public void saveResendTime(long resendTime, String account) {
        mContext.getSharedPreferences(mTAG, Context.MODE_PRIVATE).edit()
                .putLong(KEY_RESEND_TIME, resendTime).putString(KEY_ACCOUNT, account).commit();
    }

    private long getResendTime() {
        // 0 when nothing was saved, which reads as no countdown.
        return mContext.getSharedPreferences(mTAG, Context.MODE_PRIVATE).getLong(KEY_RESEND_TIME,
                0);
    }

    public String getPreAccount() {
        // Empty string when no account is stored.
        return mContext.getSharedPreferences(mTAG, Context.MODE_PRIVATE).getString(KEY_ACCOUNT, "");
    }

    public String getPreVCode() {
        // Empty string when no code is stored under this key.
        return mContext.getSharedPreferences(mTAG, Context.MODE_PRIVATE).getString(KEY_VCODE, "");
    }
}
