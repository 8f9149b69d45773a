/*
 * Pairs a menu entry type with a click listener and an icon resource name, and the constructor
 * picks that name from the type.
 */
package com.sdk.inner.ui.floatmenu;

import android.view.View;

public class MenuItem {
    public enum TYPE{
        /**消息*/
        NEWS,
        /**客服*/
        SERVICE,
        /**礼包*/
        GIFT,
        /**游戏信息*/
        GAME,
        /**用户中心*/
        USER,
        /**登出*/
        LOGOUT
    }

    public int diameter = 50;

    /**
     * Resource name fixed by the type in the constructor; no setter changes it.
     */
    public String icon;


    public String getIcon() {
        return icon;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public View.OnClickListener onClickListener;

    public TYPE getType() {
        return type;
    }

    public TYPE type;

    public MenuItem(TYPE type, View.OnClickListener onClickListener) {
        this.type = type;
        this.onClickListener = onClickListener;
        // Each enum constant maps to a name, so icon is always set; a null type throws here when
        // the switch runs.
        switch (type) {
            case NEWS:
                icon = "game_menu_news";
                break;
            case SERVICE:
                icon = "game_menu_service";
                break;
            case GIFT:
                icon = "game_menu_gift";
                break;
            case GAME:
                icon = "game_menu_game";
                break;
            case USER:
                icon = "game_menu_user";
                break;
            case LOGOUT:
                icon = "game_menu_logout";
                break;
        }
    }

    /**
     * Replaces only the listener; type and icon stay as built.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
