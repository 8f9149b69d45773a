/*
 * Lists each kind of dialog the app can show, pairing a lookup key, the BaseDialog subclass to
 * build and a description. DialogFactory creates the class through its Context constructor and
 * uses the key to fetch tip text from the tips config.
 */
package com.rennotix.zennorio.dialog;

import zennorio.ui.dialog.BaseDialog;

public enum DialogEnum {

    /**
     * 玩新版本
     */
    DIALOG_INSTALL("dialogInstall", DialogInstall.class, "玩新版本"),
    /**
     * 进入游戏
     */
    DIALOG_ENTER("dialogEnter", DialogEnter.class, "进入游戏"),
    /**
     * 进入游戏立即更新
     */
    DIALOG_ENTER_UPDATE("dialogEnterUpdate", DialogEnterUpdate.class, "进入游戏&立即更新"),
    /**
     * 进入游戏继续更新
     */
    DIALOG_ENTER_UPDATE_CONTINUE("dialogEnterUpdateContinue", DialogEnterUpdateContinue.class, "进入游戏&继续更新"),
    /**
     * 立即更新
     */
    DIALOG_UPDATE_IMMEDIATELY("dialogUpdateImmediately", DialogUpdateImmediately.class, "立即更新"),
    /**
     * 继续更新
     */
    DIALOG_UPDATE_CONTINUE("dialogUpdateContinue", DialogUpdateContinue.class, "继续更新"),
    /**
     * 退出游戏&玩新版本
     */
    DIALOG_EXIT_INSTALL("dialogExitInstall", DialogExitInstall.class, "退出游戏&玩新版本"),

    DIALOG_EXIT_PLAY("dialogExitPlay", DialogExitPlay.class, "退出游戏&再玩一会"),

    /**
     * 流量提醒
     **/
    DIALOG_PHONE_TRAFFIC("dialogPhoneTraffic", DialogPhoneTraffic.class, "流量提醒"),

    /**
     * 重新连接
     **/
    DIALOG_RECONNECT("dialogReconnect", DialogReconnect.class, "重新连接"),

    /**
     * 无网络-退出游戏
     */
    DIALOG_NO_NET_TIP("dialogNoNetTip", DialogNoNetTip.class, "无网络-退出游戏"),
    
    /**
     * 通知开启
     */
    DIALOG_NOTIFY_OPEN("dialogNotifyOpen", DialogNotifyOpen.class, "通知开启"),

    /**
     * The semicolon sits on its own line so a constant can be appended above it without touching
     * the previous line's comma.
     */
    ;

    /**
     * Matched against the keys of DialogFactory.mTipsConfig; an unmatched key leaves the dialog's
     * tip null.
     */
    public String key;
    /**
     * Must name a class with a constructor taking exactly one Context, because
     * DialogFactory.showDialog looks that constructor up reflectively; without it showDialog
     * catches the exception and shows nothing.
     */
    public Class<? extends BaseDialog> dialog;
    public String description;

    DialogEnum(String dialogKey, Class<? extends BaseDialog> dialogClass, String desc) {
        this.key = dialogKey;
        this.dialog = dialogClass;
        this.description = desc;
    }

    public Class<? extends BaseDialog> getDialog() {
        return dialog;
    }

    public String getKey() {
        return key;
    }
}
