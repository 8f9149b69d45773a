/*
 * Renders NewsBean messages as list rows showing each title and creation time. A title is gray if
 * its id is in FloatMessageManager's read-ID cache and orange otherwise. Rows are recycled through
 * a ViewHolder stored in each row's tag, and layouts and view IDs are looked up by resource name
 * at runtime.
 */
package com.sdk.inner.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sdk.inner.bean.NewsBean;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends ArrayAdapter {
    public ArrayList<NewsBean> newsList;

    public MessageListAdapter(Context context, int resource, List<NewsBean> newsBeanList) {
        super(context, resource, newsBeanList);
        // The cast requires the caller to pass an ArrayList, or a ClassCastException is thrown.
        // The adapter and newsList share one list object.
        newsList = (ArrayList<NewsBean>) newsBeanList;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        NewsBean newsBean = (NewsBean) getItem(position);

        // Views are inflated and looked up only for a new row. A recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutResIDByName(getContext(), "zw_item_message"), parent, false);
            holder = new ViewHolder();
            holder.newsContent = (TextView) convertView.findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_tv_message_title"));
            holder.newsDate = (TextView) convertView.findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_tv_message_date"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.newsContent.setText(newsBean.getTitle());
        holder.newsDate.setText(newsBean.getCreate_time());


        // The read check runs on every bind, so each row's color follows the cache at the time it
        // is drawn.
        if(FloatMessageManager.isReadId(FloatMessageManager.getInstance().getReadMessageIdsCache(), newsBean.getId())) {
            holder.newsContent.setTextColor(Color.GRAY);
        } else {
            holder.newsContent.setTextColor(Color.rgb(243,92,20));
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView newsContent;
        public TextView newsDate;
    }

}
