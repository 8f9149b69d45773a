/*
 * Handles a config entry backed by a plain file. parseFile makes sure the file exists, writes the
 * entry's Base64-decoded content to it when that content is set, reports it, and then watches the
 * file. Each modify event restarts a two-second timer on the main thread. When the timer fires,
 * the file is read back, Base64-encoded into the same bean, and the shared list is sent. destroy
 * undoes the watch and any pending send.
 */
package com.caldalor.interflowsdk;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.caldalor.interflowsdk.stat.Base64Util;
import com.caldalor.interflowsdk.stat.EventReporter;

import java.io.File;
import java.util.List;

public class DistrictFileParseHelper extends AbstractDistrict {
    /**
     * Main-looper handler: file events arrive on the observer's own thread, but the send always
     * runs on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public DistrictServerConfigBean mDistrictServerConfigBean;
    public DistrictFileObserver districtFileObserver;

    public DistrictFileParseHelper(Context context, List<DistrictServerConfigBean> districtServerConfigList) {
        super(context, districtServerConfigList);

    }


    @Override
    public void destroy() {
        super.destroy();
        // Must only run after parseFile, which creates the observer used here.
        districtFileObserver.stopWatching();
        districtFileObserver = null;
        handler.removeCallbacks(sendFileContent);
    }

    @Override
    public void parseFile(DistrictServerConfigBean districtServerConfigBean) {
        mDistrictServerConfigBean = districtServerConfigBean;
        String fileName = districtServerConfigBean.getFileName();
        String absoluteFileName = DistrictFileUtil.getAbsolutePath(mContext, fileName);
        boolean isExistFile = DistrictFileUtil.isFile(absoluteFileName);
        if (!isExistFile) {
            //创建文件
            DistrictFileUtil.createOrExistsFile(new File(absoluteFileName));
        }
        // With empty content the file is left as it is and nothing is reported.
        if (!TextUtils.isEmpty(districtServerConfigBean.getFileContent())) {
            byte[] content = Base64.decode(districtServerConfigBean.getFileContent(), Base64.DEFAULT);
            // Decodes the bytes with the platform default charset.
            String jsonString = new String(content);
            //写入文件
            DistrictFileUtil.writeFileFromString(absoluteFileName, jsonString, false);
            //上报
            EventReporter.getInstance().report(EventReporter.EventType.INTERFLOW_CLOUD_DISTRICT_SERVER_CONFIG_WITH_SET_FILE_CONTENT, jsonString, "");
        }
        // Held in a field because an Android FileObserver stops delivering events once it is
        // garbage collected.
        districtFileObserver = new DistrictFileObserver(new File(absoluteFileName));
        districtFileObserver.startWatching();
    }


    public class DistrictFileObserver extends FileObserver {

        public DistrictFileObserver(File target) {
            super(target.getAbsolutePath(), FileObserver.ALL_EVENTS);
        }

        @Override
        public void onEvent(int event, String path) {
            Log.e(TAG, "监听到文件发生变化了:action:" + event);
            if (event == FileObserver.MODIFY) {
                SdkLogger.error(TAG, "监听到文件内容发生变化了:event:" + event + " path:" + path);
                // Debounce: writes at 0 s and 1.5 s each cancel and repost the task, so a single
                // send runs at 3.5 s.
                handler.removeCallbacks(sendFileContent);
                handler.postDelayed(sendFileContent, 2000);
            } else if (event == FileObserver.DELETE || event == FileObserver.DELETE_SELF) {
                Log.e(TAG, "监听到文件被删除:");
            } else if (event == FileObserver.CREATE) {
                Log.e(TAG, "监听到文件被创建:");
            } else if (event == FileObserver.OPEN) {
                Log.e(TAG, "监听到文件被打开:");
            }
        }
    }

    public Runnable sendFileContent = new Runnable() {
        @Override
        public void run() {
            if (mDistrictServerConfigBean != null) {
                String fileName = DistrictFileUtil.getAbsolutePath(mContext, mDistrictServerConfigBean.getFileName());
                String fileContent = DistrictFileUtil.readFile2String(fileName);
                //base64
                mDistrictServerConfigBean.setFileContent(Base64Util.encodeBase64(fileContent));
                sendData();
            }
        }
    };
}
