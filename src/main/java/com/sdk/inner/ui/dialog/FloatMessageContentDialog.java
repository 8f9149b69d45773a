/*
 * Shows the title, date and body of one news item in a bottom-width dialog. If the item is null,
 * the layout's own texts remain. Closing it dismisses the dialog and shows the home panel again
 * when ControlUI holds one, so the user returns to the menu. The instance registers itself in
 * ControlUI when it is created.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.inner.bean.NewsBean;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.utils.ResourceUtil;

public class FloatMessageContentDialog extends Dialog implements
        View.OnClickListener {
    public Context context;
    public NewsBean newsBean;
    public TextView tv_title;
    public TextView tv_date;
    public TextView tv_content;
    /**
     * Not read in this class.
     */
    public StringBuilder sb = new StringBuilder();

    public FloatMessageContentDialog(Context context, NewsBean newsBean) {
        super(context);
        this.context = context;
        this.newsBean = newsBean;
    }

    @Override
    public void onClick(View v) {
        // The dialog dismisses before the home panel is re-shown, so the two are never on screen
        // together.
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            this.dismiss();
            if (ControlUI.getInstance().mFloatHomeDialog != null)
                ControlUI.getInstance().mFloatHomeDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_message_content"));
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);

        tv_title = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_message_title"));
        tv_date = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_message_date"));
        tv_content = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_tv_message_content"));
        // A null item leaves the three text views as the layout defines them, with no exception.
        if (newsBean != null) {
            tv_title.setText(newsBean.getTitle());
            tv_date.setText(newsBean.getCreate_time());
            tv_content.setText(newsBean.getContent());
        }

        // Registered in onCreate, so ControlUI points to this instance only once it has been
        // shown.
        ControlUI.getInstance().mFloatMessageContentDialog = this;
        // Set after setContentView so the full width applies to the inflated window.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

}
