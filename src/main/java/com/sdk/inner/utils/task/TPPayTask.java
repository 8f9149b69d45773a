package com.sdk.inner.utils.task;

import android.content.Context;

/** Ticket ("4") and platform-balance ("6") pay: settled by the server when the order is made, as the balance pay. */
public class TPPayTask {
    public final Context mContext;

    public TPPayTask(Context context) {
        mContext = context;
    }

    /**
     * Both methods do the same thing; only payChannel tells the server which pay this is.
     */
    public void payByTicket(String payChannel) {
        new BalanceTask(mContext).pay(payChannel);
    }

    public void payOnPlatform(String payChannel) {
        new BalanceTask(mContext).pay(payChannel);
    }
}
