/*
 * Callback base for download lifecycle stages: prepare, start, pause, progress, finish, error and
 * remove. Every method has an empty body, so subclasses override only the stages they need.
 */
package zennorio.download.callback;

import com.rennotix.zennorio.download.DownloadInfo;

public abstract class DownloadListener {

    /*准备阶段*/
    public void onPrepare() {

    }

    /*开始下载*/
    public void onStart(DownloadInfo downloadInfo) {
    }

    /* 暂停了 */
    public void onPause() {
    }

    /**
     * 正在下载中
     *
     * @param downloadInfo 当前下载的所有信息
     */
    public void onProgress(DownloadInfo downloadInfo) {
    }

    /*正常完成 */
    public void onFinish(DownloadInfo downloadInfo) {
    }

    /* 失败了 */
    public void onError(DownloadInfo downloadInfo) {
    }

    /*删除或取消了*/
    public void onRemove(DownloadInfo downloadInfo) {
    }
}
