/*
 * Stand-in for the Guopan channel SDK (com.veltevio.sdk.access), which no registry serves: the order the game asks the user to pay.
 */
package com.veltevio.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public String mItemName;
    public String mPaymentDes;
    public float mItemPrice;
    public int mItemCount;
    public float mRate;
    public String mSerialNumber;
    public String mItemId;
    public String mReserved;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public Activity mCurrentActivity;
}
