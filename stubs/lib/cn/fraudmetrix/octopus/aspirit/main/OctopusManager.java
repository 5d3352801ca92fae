// Stand-in for the Octopus SDK's cn.fraudmetrix.octopus.aspirit.main.OctopusManager (the SDK is not served by any registry).
// It has no sign-in screens: getChannel submits the task at once and answers with its new task id.
package cn.fraudmetrix.octopus.aspirit.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.fraudmetrix.octopus.aspirit.bean.OctopusParam;

import java.util.UUID;

public class OctopusManager {
    private static OctopusManager instance;
    private Context context;
    private String partnerCode;
    private String partnerKey;
    private int navImgResId;
    private int primaryColorResId;
    private int titleColorResId;
    private int titleSize;
    private boolean showWarnDialog;
    private int statusBarBg;

    public static synchronized OctopusManager getInstance() {
        if (instance == null) {
            instance = new OctopusManager();
        }
        return instance;
    }

    public void init(Context context, String partnerCode, String partnerKey) {
        this.context = context.getApplicationContext();
        this.partnerCode = partnerCode;
        this.partnerKey = partnerKey;
    }

    public void setNavImgResId(int navImgResId) {
        this.navImgResId = navImgResId;
    }

    public void setPrimaryColorResId(int primaryColorResId) {
        this.primaryColorResId = primaryColorResId;
    }

    public void setTitleColorResId(int titleColorResId) {
        this.titleColorResId = titleColorResId;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setShowWarnDialog(boolean showWarnDialog) {
        this.showWarnDialog = showWarnDialog;
    }

    public void setStatusBarBg(int statusBarBg) {
        this.statusBarBg = statusBarBg;
    }

    /**
     * Opens the sign-in flow of the channel; here the task is taken as submitted, and the callback
     * gets code 0 and a new task id on the main thread, as after the user's sign-in.
     */
    public void getChannel(Context context, String channelCode, OctopusParam param, final OctopusTaskCallBack callBack) {
        // Every call succeeds here because the context, channel code and param are ignored and the
        // code is always 0, while the SDK can call back another code when sign-in does not finish.
        final String taskId = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onCallBack(0, taskId);
            }
        });
    }
}
