/*
 * A full-screen-styled bottom panel that shows an account name and copies it to the system
 * clipboard when tapped. The text comes from the string resource "gzh". A toast confirms the copy.
 * The close view dismisses the panel.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.inner.utils.ResourceUtil;

public class FloatGZHDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public TextView gzhText;

    public FloatGZHDialog(Context context) {
        // Uses the "dialogFullScreen" style looked up by name; the window size is set again in
        // onCreate.
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==ResourceUtil.getIdResIDByName(getContext(),"float_close"))
            dismiss();
        // This is a separate if, not an else-if, but a tap has only one view id, so at most one
        // branch runs.
        if (v.getId()==ResourceUtil.getIdResIDByName(getContext(),"gongzhonghao_click_copy")){
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            String gzh = context.getString(ResourceUtil.getStringResIDByName(getContext(),"gzh"));
            // Replaces whatever was on the clipboard; "Label" is only the clip description.
            cm.setPrimaryClip(ClipData.newPlainText("Label",gzh));
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(),"dialog_float_gongzhonghao"));
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(ResourceUtil.getIdResIDByName(getContext(),"float_close")).setOnClickListener(this);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The copy view is the text itself, so tapping the shown name copies it.
        gzhText = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "gongzhonghao_click_copy"));
        gzhText.setOnClickListener(this);
    }
}
