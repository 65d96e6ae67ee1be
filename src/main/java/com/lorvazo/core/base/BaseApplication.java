/*
 * Application subclass that stores main-thread objects in static fields at startup, tracks live
 * activities, and sets up crash handling, the X5 web core, analytics and sharing before starting a
 * lock countdown. Lifecycle callbacks keep mActivityList in step with created and destroyed
 * activities, and record in mStopActivity which activity last stopped and when. If that same
 * activity resumes more than an hour later, the stack is cleared and the app restarts at
 * MainActivity. The countdown runs on the main thread through run, which lowers balanceSeconds
 * once a second; at zero, showDialog opens a keypad dialog that cannot be cancelled, and onClick
 * checks the typed digits against a random code and, on a match, restarts the countdown.
 */
package com.lorvazo.core.base;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.lorvazo.core.tool.ActivityManager;
import com.lorvazo.core.util.DateUtil;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.FileUtil;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.NumberUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.CrashActivity;
import com.lorvazo.niu.activity.MainActivity;
import com.danikula.videocache.HttpProxyCacheServer;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseApplication extends Application implements View.OnClickListener, Runnable {
    /**
     * Holds every activity between onActivityCreated and onActivityDestroyed, in creation order;
     * getActivityList returns this live list itself.
     */
    private static List<Activity> mActivityList = new LinkedList<>();

    private static BaseApplication mContext;
    private static Handler mMainThreadHandler;
    private static Looper mMainThreadLooper;
    private static Thread mMainThead;
    private static int mMainTheadId;
    /**
     * Keys stopClass (local class name of the last stopped or destroyed activity) and stopTime
     * (timestamp of that stop, or 0 once the activity was destroyed or the reset fired); read in
     * onActivityResumed.
     */
    private static JSONObject mStopActivity = new JSONObject();


    @Override
    public void onCreate() {
        super.onCreate();
        // The static getters below return these values, so they are null or zero until onCreate
        // has run; the no-argument Handler binds to this thread's looper, the main one.
        mContext = this;
        mMainThreadHandler = new Handler();
        mMainThreadLooper = getMainLooper();
        mMainThead = Thread.currentThread();
        mMainTheadId = android.os.Process.myTid();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                mActivityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityManager.getInstance().setCurrentActivity(activity);

                String stopClass = JsonUtil.getString(mStopActivity, "stopClass");
                long stopTime = JsonUtil.getLong(mStopActivity, "stopTime");
                // A stopTime of 0 rules out destroyed activities and an already fired reset, so
                // only a plain stop-then-resume of the same class qualifies.
                if (stopTime > 0L && stopClass.equals(activity.getLocalClassName())) {
                    // Timestamps here are seconds (getBalanceSeconds multiplies them by 1000 for
                    // Calendar), so 3600 is one hour: stopped at 1000 and resumed at 4700 gives
                    // 3700 > 3600, and the app restarts.
                    if (DateUtil.getTimestamp() - stopTime > 3600) {
                        ActivityManager.getInstance().finishAll();
                        UIUtil.startActivity(MainActivity.class);
                        // Zeroing stopTime keeps the next resume from firing the reset again.
                        JsonUtil.put(mStopActivity, "stopClass", activity.getLocalClassName());
                        JsonUtil.put(mStopActivity, "stopTime", 0);
                    }

                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Each stop overwrites the record, so only the latest counts; when one activity
                // opens another, the opener's stop arrives after the new one has resumed.
                JsonUtil.put(mStopActivity, "stopClass", activity.getLocalClassName());
                JsonUtil.put(mStopActivity, "stopTime", DateUtil.getTimestamp());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivityList.remove(activity);
                // Any destroy zeroes stopTime, so no pending one-hour check survives it.
                JsonUtil.put(mStopActivity, "stopClass", activity.getLocalClassName());
                JsonUtil.put(mStopActivity, "stopTime", 0);
            }

        });
        initCrash();
        initTBS();
        initUMShare();
        initUMCollection();
        initNotificationChannel();
        // The lock countdown starts last, after all SDK setup.
        timeCountDown();
    }

    public static BaseApplication getApplication() {
        return mContext;
    }

    public static List<Activity> getActivityList() {
        return mActivityList;
    }

    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

    public static Looper getMainThreadLooper() {
        return mMainThreadLooper;
    }

    public static Thread getMainThread() {
        return mMainThead;
    }

    public static int getMainThreadId() {
        return mMainTheadId;
    }

    /**
     * These three give an empty string or 0 when getPackageInfo fails, and need onCreate to have
     * set the application.
     */
    public static String getVersionName() {
        PackageInfo packageInfo = getPackageInfo(getApplication());
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    public static int getVersionCode() {
        PackageInfo packageInfo = getPackageInfo(getApplication());
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public static String getPackName() {
        PackageInfo packageInfo = getPackageInfo(getApplication());
        return packageInfo == null ? "" : packageInfo.packageName;
    }

    /**
     * Any exception from the package manager is printed and becomes a null return.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    private void initCrash() {
        // Uncaught crashes open CrashActivity, which restarts into MainActivity; crashes while in
        // the background are handled silently, and 2000 ms is the library's window for repeated
        // crashes.
        CaocConfig.Builder.create()
                .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
                .enabled(true)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(2000)
                .restartActivity(MainActivity.class)
                .errorActivity(CrashActivity.class)
                .apply();
        CustomActivityOnCrash.install(this);
    }

    private void initNotificationChannel() {

    }

    private void initTBS() {
        // Only onViewInitFinished reports anything, logging the X5 load result under the tag app.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

    }

    private void initUMShare() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // Sharing keys are registered through PlatformConfig after UMConfigure.init has run.
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
    }

    private void initUMCollection() {
        UMConfigure.setProcessEvent(true);//支持多进程打点
        // AUTO lets MobclickAgent record page views without manual calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Lazily builds one HttpProxyCacheServer and keeps it on the application instance, so every
     * later call returns the same server.
     */
    public static HttpProxyCacheServer getProxy() {
        BaseApplication app = BaseApplication.getApplication();
        HttpProxyCacheServer proxy = app.proxy;
        return proxy == null ? (app.proxy = app.newProxy()) : proxy;
    }

    private HttpProxyCacheServer newProxy() {
        // 1024 * 1024 * 100 is 104,857,600 bytes; the cache also keeps at most 20 files.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 100)       // 100 Mb for cache
                .maxCacheFilesCount(20)
                .build();
    }

    private HttpProxyCacheServer proxy;

//------------------------------------------锁定屏幕-----------------------------------------------

    public static long balanceSeconds = DateUtil.getDateByYear(new Date(), 1).getTime() / 1000;
    /**
     * password holds the digits typed so far (at most three) and password2 the random code from
     * showDialog; both, like dialog, are static and shared by showDialog and onClick.
     */
    static String password = "";
    static String password2 = "";
    /**
     * balanceSeconds starts as the epoch-second value of a date one year ahead, far too large for
     * a one-per-second countdown to reach zero; this replaces it from the stored settings before
     * run is first posted.
     */
    private void timeCountDown() {
        getBalanceSeconds();
        UIUtil.post(this);
    }

    /**
     * Derives the seconds left before the lock dialog from SETTING_TIME (seconds) and
     * LOCK_MINUTES; e.g. SETTING_TIME 1000, 30 minutes, now 1600 gives 1000 + 1800 − 1600 = 1200
     * seconds.
     */
    public static void getBalanceSeconds() {
        long time = PreferencesUtil.getLong("SETTING_TIME", DateUtil.getTimestamp());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        // A SETTING_TIME on another day than today drops the stored minutes, so a limit does not
        // carry over to a new day.
        if (!DateUtil.formatDateShort(new Date()).equals(DateUtil.formatDateShort(calendar.getTime()))) {
            PreferencesUtil.putInt("LOCK_MINUTES", 0);
        }
        int lockMinutes = PreferencesUtil.getInt("LOCK_MINUTES", 0);
        // Zero minutes means no lock, so the countdown gets the one-year-ahead value again.
        if (lockMinutes == 0) {
            balanceSeconds = DateUtil.getDateByYear(new Date(), 1).getTime() / 1000;
        } else {
            long lockTime = time + lockMinutes * 60;
            // A lock that would fall at or after the date one day past getBeginDateByDay also
            // counts as no lock.
            if (lockTime >= DateUtil.getDateByDay(DateUtil.getBeginDateByDay(), 1).getTime() / 1000) {
                balanceSeconds = DateUtil.getDateByYear(new Date(), 1).getTime() / 1000;
            } else {
                balanceSeconds = lockTime - DateUtil.getTimestamp();
            }
        }
        // A lock time already passed gives a negative value; clamping to 3 keeps it positive, so
        // the decrement in run reaches exactly zero and the dialog shows about three seconds
        // later.
        if (balanceSeconds < 3) {
            balanceSeconds = 3;
        }
    }

    @Override
    public void onClick(View v) {
        SoundPoolUtil soundPoolUtil = SoundPoolUtil.getInstance(UIUtil.getContext());
        soundPoolUtil.play();
        String digit = StringUtil.toString(v.getTag());
        // Digits past the third are ignored; after a wrong code all three stay, so only the clear
        // button lets the user type again.
        if (password.length() < 3) {
            password = password + digit;
            TextView tvPassword = dialog.findViewById(R.id.tv_password);
            tvPassword.setText(password);
        }
        if (password.length() >= 3) {
            if (password.substring(0, 3).equals(password2)) {
                DialogUtil.closeDialog(dialog);

                long time = PreferencesUtil.getLong("SETTING_TIME", DateUtil.getTimestamp());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time * 1000);
                // Same day check as in getBalanceSeconds, done before SETTING_TIME is restamped,
                // because after restamping that check would always see today.
                if (!DateUtil.formatDateShort(new Date()).equals(DateUtil.formatDateShort(calendar.getTime()))) {
                    PreferencesUtil.putInt("LOCK_MINUTES", 0);
                }
                // Restamping to now restarts the allowance: with LOCK_MINUTES at 30, the next
                // dialog comes 30 × 60 = 1800 seconds later.
                PreferencesUtil.putLong("SETTING_TIME", DateUtil.getTimestamp());
                getBalanceSeconds();
                // run stopped reposting itself when it showed the dialog, so this post restarts
                // the countdown as a single chain.
                UIUtil.post(this);
            } else {
                ToastUtil.showShort("输入错误，请重输!");
            }
        }
    }

    @Override
    public void run() {
        // At zero the chain ends; nothing is reposted until onClick accepts the code.
        if (balanceSeconds == 0) {
            showDialog();
        } else {
            balanceSeconds -=  1;
            UIUtil.postDelayed(this, 1000);
        }
    }

    static Dialog dialog;

    private void showDialog() {
        password = "";
        password2 = "";
        String passwordCN = "";
        int passwordLength = 3;
        for (int i = 0; i < passwordLength; i++) {
            double randomDouble = Math.random();
            // Math.random() is in [0, 1), so randomDouble * 9 + 1 is in [1, 10) and the cast gives
            // 1 to 9; e.g. 0.5 gives 5.5, then 5, matching the keypad's buttons 1 to 9.
            int randomInt = (int) (randomDouble * 9 + 1);
            password2 = password2 + randomInt;
            // The same digit, taken from StringUtil.CHINESE_MONEY_NUMBERS, is shown in
            // tv_cap_password as the code the user must type.
            passwordCN = passwordCN + StringUtil.CHINESE_MONEY_NUMBERS[NumberUtil.toInt(randomInt)];
        }

        Map<String, Integer> map = FileUtil.getBitmapWidthHeight(R.mipmap.bg_dialog_title_2);
        int width = map.get("width");
        int height = map.get("height");

        // 60% of screen width on a tablet, 80% otherwise; e.g. a 1080 px wide phone gives 864.
        int dialogWidth = PhoneUtil.isPad(mContext) ? PhoneUtil.getScreenWidth() * 6 / 10 : PhoneUtil.getScreenWidth() * 8 / 10;
        dialog = DialogUtil.getDialog(UIUtil.getActivity(), R.layout.dialog_lock);

        ImageView imgTitle = dialog.findViewById(R.id.img_title);
        ViewGroup.LayoutParams layoutParams = imgTitle.getLayoutParams();
        // Keeps the title bitmap's aspect ratio: a 600 × 200 bitmap at width 864 gets height 288.
        layoutParams.height = (int) (dialogWidth * (1.0 * height / width));
        GlideUtil.load(mContext, "2131492873", imgTitle);
        TextView tvPassword = dialog.findViewById(R.id.tv_password);
        TextView tvCapPassword = dialog.findViewById(R.id.tv_cap_password);
        tvCapPassword.setText(passwordCN);

        dialog.findViewById(R.id.ll_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundPoolUtil soundPoolUtil = SoundPoolUtil.getInstance(UIUtil.getContext());
                soundPoolUtil.play();
                password = "";
                tvPassword.setText("");
            }
        });

        // Buttons 1 to 9 all go to onClick, which reads the digit from the view's tag.
        dialog.findViewById(R.id.ll_number_1).setOnClickListener(this);
        dialog.findViewById(R.id.ll_number_2).setOnClickListener(this);
        dialog.findViewById(R.id.ll_number_3).setOnClickListener(this);
        dialog.findViewById(R.id.ll_number_4).setOnClickListener(this);
        dialog.findViewById(R.id.ll_number_5).setOnClickListener(this);
        dialog.findViewById(R.id.ll_number_6).setOnClickListener(this);
        dialog.findViewById(R.id.ll_number_7).setOnClickListener(this);
        dialog.findViewById(R.id.ll_number_8).setOnClickListener(this);
        dialog.findViewById(R.id.ll_number_9).setOnClickListener(this);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back cannot dismiss the dialog; only a correct code in onClick closes it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
