/*
 * Shows an account and password in a dialog, saves a PNG capture of the dialog's window to
 * external storage one second after creation, and closes itself after five seconds. A Timer fires
 * once after 1000 ms and posts screenshot to the main looper. screenshot reads the decor view's
 * drawing cache, writes it under the Pictures folder and broadcasts a media-scan intent so the
 * gallery indexes the file. A CountDownTimer updates the remaining-time label each second and
 * dismisses the dialog when it finishes.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sdk.inner.utils.Constants;
import com.sdk.inner.utils.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 显示账号和密码，截屏保存到相册，5秒后自动关闭
 */
public class ImageDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public TextView remainTimeTxt;

    public ImageDialog(Context context, String acount, String password) {
        super(context);
        this.acc = acount;
        this.pass = password;
        this.context = context;
    }

    public TextView acountEdit;
    public TextView passwordEdit;
    /**
     * Set in the constructor and shown only once onCreate runs.
     */
    public String acc;
    public String pass;

    /**
     * 截屏并保存
     */
    private void screenshot() {
        View view = getWindow().getDecorView();
        // 使view可以建立缓存
        view.setDrawingCacheEnabled(true);
        // 构建缓存
        view.buildDrawingCache();
        // 获得缓存
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            try {
                // 获取内置SD卡路径
                String sdCardPath = Environment.getExternalStorageDirectory().getPath() + "/Pictures/belnoTec";
                // 图片文件路径
                Constants.SCREEN_SHOT_FILE = sdCardPath + File.separator + System.currentTimeMillis() + ".png";
                File sdCardPathFile = new File(sdCardPath);
                // mkdirs also creates any missing parent folders.
                if (!sdCardPathFile.exists()) {
                    sdCardPathFile.mkdirs();
                }
                File file = new File(Constants.SCREEN_SHOT_FILE);
                FileOutputStream os = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
                // 最后通知图库更新
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                scanIntent.setData(uri);
                // The scan broadcast adds the new file to the media store.
                context.sendBroadcast(scanIntent);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_layout_screenshot"));
        acountEdit = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "layout_acount_txt"));
        passwordEdit = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "layout_psd_text"));
        remainTimeTxt = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "count_down_remain_time"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        acountEdit.setText("账号：" + acc);
        passwordEdit.setText("密码：" + pass);
        // Outside taps cannot cancel, so the dialog stays until the countdown dismisses it.
        this.setCanceledOnTouchOutside(false);

        TimerTask task = new TimerTask() {
            public void run() {
                // The views are drawn on the UI thread only, so the capture is posted there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        screenshot();
                    }
                });
            }
        };
        Timer timer = new Timer();
        // Runs the task once, 1000 ms after onCreate, on the Timer's own thread.
        timer.schedule(task, 1000);

        new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4990 ms left shows "4s".
                remainTimeTxt.setText(millisUntilFinished / 1000 + "s后自动关闭");
            }

            @Override
            public void onFinish() {
                dismiss();
            }

        }.start();

    }

    @Override
    public void onClick(View v) {

    }

}
