/*
 * Lists announcements from the shared FloatMessageManager in a dialog and tracks which ones the
 * user has opened. The list is taken from the manager at construction. onCreate loads the read-id
 * string from preferences under a key ending in the logged-in user's id, then either binds the
 * list or shows an empty-state label. Tapping a row opens a detail dialog, and for an unread item
 * it appends the item's id plus the manager's separator, mirrors the string into the manager,
 * refreshes the adapter and lowers the new-message count. The string is written back to
 * preferences in onStop.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.inner.bean.NewsBean;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.adapter.MessageListAdapter;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.ResourceUtil;

import java.util.ArrayList;

/**
 * 通告列表
 *
 */
public class FloatMessageListDialog extends Dialog implements View.OnClickListener {

    /**
     * Snapshot of the manager's list taken in the constructor; row taps index into this same list,
     * so it has to match what the adapter was given.
     */
    public ArrayList<NewsBean> newsList;
    public ListView zw_lv_message;
    public FloatMessageContentDialog floatMessageContentDialog;
    public StringBuilder readedMessageSb = new StringBuilder();
    public String[] readedMessageIds;
    /**
     * Ids of read announcements joined by the manager's separator, loaded in initMessageState and
     * grown by row taps; onStop saves this exact string.
     */
    public String readMessageIdCache;
    public MessageListAdapter messageListAdapter;
    public Context context;

    public FloatMessageListDialog(Context context) {
        super(context);
        this.context = context;
        newsList = FloatMessageManager.getInstance().getNewsList();
    }

    private void initMessageState() {
        // The key joins the manager's prefix with the user id, so each account keeps its own read
        // list; saveReadMessageCache builds the identical key.
        String readIdsKey = FloatMessageManager.READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU();
        readMessageIdCache = CommonFunctionUtils.getStringKeyForValue(context, readIdsKey);//已读信息id，用*分割
        LogUtil.d("已读信息：" + readMessageIdCache);
    }

    /**
     * 对list进行排序，对已读的通告放在最后面
     */
    private void rankMessageList() {
        newsList = FloatMessageManager.getInstance().getNewsList();
        // With a new-message count of zero it returns before reordering anything.
        if (FloatMessageManager.getInstance().getNewMessageSize() == 0) return;
        String readedMsgIdCache = FloatMessageManager.getInstance().getReadMessageIdsCache();
        // The loop walks the original order while read items move within the copy: each read item
        // is removed and re-appended, so unread items keep their order ahead of read ones, e.g.
        // [A,B,C] with A and C read ends as [B,A,C].
        ArrayList<NewsBean> sortedList = new ArrayList<>(newsList);
        for (int i = 0; i < newsList.size(); i++) {
            NewsBean tempNewsBean = newsList.get(i);
            if (FloatMessageManager.isReadId(readedMsgIdCache, tempNewsBean.getId())) {
                sortedList.remove(tempNewsBean);
                sortedList.add(tempNewsBean);
            }
        }
        // The sorted list replaces the manager's list, not this dialog's newsList field, which
        // keeps the reference read just above.
        FloatMessageManager.getInstance().setNewsList(sortedList);
    }

    private void saveReadMessageCache() {
        LogUtil.d("保存信息：" + readMessageIdCache);
        String readIdsKey = FloatMessageManager.READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU();
        CommonFunctionUtils.setSharePreferences(context, readIdsKey, readMessageIdCache);
    }

    @Override
    public void onClick(View v) {
        // Closing hands control back to the home dialog if ControlUI holds one.
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
            if (ControlUI.getInstance().mFloatHomeDialog != null) {
                ControlUI.getInstance().mFloatHomeDialog.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_message"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        zw_lv_message = (ListView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_lv_message"));
        TextView tv_message_no = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_message_no"));
        // Registers this instance in ControlUI so other SDK dialogs can reach it.
        ControlUI.getInstance().mFloatMessageListDialog = this;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initMessageState();
        // A null or empty list shows the no-message label and hides the ListView; no adapter or
        // item listener is set then.
        if (newsList == null || newsList.size() == 0) {
            tv_message_no.setVisibility(View.VISIBLE);
            zw_lv_message.setVisibility(View.GONE);
        } else {
            messageListAdapter = new MessageListAdapter(context, ResourceUtil.getLayoutResIDByName(getContext(), "zw_item_message"), newsList);
            zw_lv_message.setAdapter(messageListAdapter);
            zw_lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    //打开通告详情
                    floatMessageContentDialog = new FloatMessageContentDialog(context, newsList.get(index));
                    floatMessageContentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    floatMessageContentDialog.getWindow().setGravity(Gravity.BOTTOM);
                    floatMessageContentDialog.show();
                    // An already-read item only opens the detail view; returning here keeps the
                    // count from dropping twice for one id.
                    if (FloatMessageManager.isReadId(readMessageIdCache, newsList.get(index).getId())) return;
                    readMessageIdCache += (newsList.get(index).getId()) + FloatMessageManager.READED_MESSAGE_SPLIT;
                    FloatMessageManager.getInstance().setReadMessageIdsCache(readMessageIdCache);
                    messageListAdapter.notifyDataSetChanged();
                    // The count drops by one per first open, then the home dialog, if any,
                    // refreshes its red-point state.
                    FloatMessageManager.getInstance().setNewMessageSize(FloatMessageManager.getInstance().getNewMessageSize() - 1);
                    if (ControlUI.getInstance().mFloatHomeDialog != null) {
                        ControlUI.getInstance().mFloatHomeDialog.setRedPointState();
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving on stop persists every id appended while the dialog was shown.
        saveReadMessageCache();
    }

}
