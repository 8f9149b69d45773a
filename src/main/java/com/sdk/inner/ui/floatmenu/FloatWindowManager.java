/*
 * Lazily created singleton that binds FloatMenuService with BIND_AUTO_CREATE, keeps the binder it
 * receives, and forwards show, hide, red-point and refresh calls to it. initFloatWindow must run
 * first, because it stores the context that release and updateRedState use. Before
 * onServiceConnected, show and hide do nothing. updateRedState derives the red-point flag from
 * per-user preferences and the unread message count.
 */
package com.sdk.inner.ui.floatmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.ui.dialog.FloatHomeDialog;
import com.sdk.inner.utils.CommonFunctionUtils;

public class FloatWindowManager {

    public static FloatWindowManager singleInstance;
    public Context mContext;
    public FloatMenuService.FloatWindowBinder floatWindowBinder;

    public static FloatWindowManager getInstance() {
        if (singleInstance == null) {
            singleInstance = new FloatWindowManager();
        }
        return singleInstance;
    }

    public void setRedPoint(boolean isRed) {
        // The binder is set only after the service connects; before that, this call and updateView
        // throw NullPointerException, unlike show and hide.
        floatWindowBinder.setRedPoint(isRed);
    }

    public void updateView() {
        floatWindowBinder.updateView();
    }

    public void show() {
        LogUtil.d("FloatWindowManager:show");
        if (floatWindowBinder != null) {
            floatWindowBinder.show();
        }
    }

    public void hide() {
        if (floatWindowBinder != null) {
            floatWindowBinder.hide();
        }
    }

    /**
     * 开启服务，并绑定服务
     */
    public void initFloatWindow(Context mContext) {
        LogUtil.d("initFloatWindow");
        this.mContext = mContext;
        Intent intent = new Intent(this.mContext, FloatMenuService.class);
        // Binding is asynchronous; the binder arrives later in onServiceConnected.
        this.mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public ServiceConnection conn = new ServiceConnection() { // 用于连接Service的ServiceConnection对象

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d("FloatWindowManager onServiceConnected");
            // The cast relies on onBind returning a FloatWindowBinder to a caller in the same
            // process.
            floatWindowBinder = (FloatMenuService.FloatWindowBinder) service; //与Service进行通信的中介
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * 解绑服务
     */
    public void release() {
        mContext.unbindService(conn);
    }

    /**
     * 更新悬浮球的红点状态
     */
    public void updateRedState() {
        BaseInfo info = ControlCenter.getInstance().getBaseInfo();
        // Both preference keys are a constant prefix followed by the logged-in user's value from
        // getU.
        String wxSP = FloatHomeDialog.WX_GONGZHONGHAO + info.login.getU();
        String phoneSP = FloatHomeDialog.BINGPHONE_COUNTER + info.login.getU();

        int counter = CommonFunctionUtils.getIntKeyForValue(mContext, phoneSP);
        int messageSize = FloatMessageManager.getInstance().getNewMessageSize();
        boolean isWXBind = CommonFunctionUtils.getStringKeyForBoolValue(mContext, wxSP);

        // The dot is on if any of three holds, e.g. counter 5, flag false and 0 messages turn it
        // off, while counter 2 alone turns it on.
        if (counter < 3 || isWXBind ||messageSize>0) {
            setRedPoint(true);
        } else {
            setRedPoint(false);
        }
    }
}
