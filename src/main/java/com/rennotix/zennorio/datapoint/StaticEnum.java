/*
 * Catalogues the app's analytics data-point events, such as app lifecycle, third-party init and
 * login, game download and install, trial play and streaming, update dialogs, permissions and
 * V1/V2 writes. Each constant pairs the string identifier used to tell events apart with
 * documentation of what the event means and what each parameter slot carries. The enum holds only
 * these values and exposes the identifier through a getter.
 */
package com.rennotix.zennorio.datapoint;

/**
 * 数据点事件
 *
 * eventName : 用于区分事件的字符串
 * eventMsgs : 第一个为事件描述,其后依次说明各参数的含义
 */

public enum StaticEnum {

    /**
     * Constants built with only a description get a one-element eventMsgs array, so code reading a
     * parameter meaning at index 1 or later must check the array length first.
     */
    GAMEDOCK_ENTER_APP("gamedock_enter_app", "进入应用"),

    GAMEDOCK_EXIT_APP("gamedock_exit_app", "退出应用"),

    /**
     * Each parameter entry names its slot before the colon and its meaning after it; here msg
     * carries the milliseconds between last going to the background and returning to the
     * foreground.
     */
    GAMEDOCK_ENTER_FOREGROUND("gamedock_enter_foreground", "应用进入前台", "msg:上次退到后台到恢复前台状态的时间间隔(毫秒)"),

    GAMEDOCK_ENTER_BACKGROUND("gamedock_enter_background", "应用进入后台"),

    /**
     * The array has three entries: the description, msg holding free space in bytes, and extMsg
     * holding the free-space ratio.
     */
    GAMEDOCK_DISK_SIZE("gamedock_disk_size", "存储空间信息", "msg:可用空间(byte)","extMsg: 可用占比"),

    GAMEDOCK_PREPARE_PLAY("gamedock_prepare_play", "登录成功试玩之前","msg:联运类型"),

    GAMEDOCK_TRIGGER_THIRDPAY("gamedock_trigger_thirdpay", "联运调起支付"),

    GAMEDOCK_LY_INIT("gamedock_ly_init", "初始化"),

    GAMEDOCK_LY_INIT_SUCCESS("gamedock_ly_init_success", "初始化-成功","msg:联运类型"),

    GAMEDOCK_LY_INIT_FAIL("gamedock_ly_init_fail", "初始化-失败","msg:errCode + errMsg"),

    /**
     * Exists because the third-party init may never call back, so its outcome is recorded as
     * unknown rather than as success or failure.
     */
    GAMEDOCK_LY_INIT_UNKNOWN("gamedock_ly_init_unknown", "联运初始化不一定有回调,所以未知","msg:联运类型"),

    GAMEDOCK_GAME_INFO_REQUEST("gamedock_game_info_request", "请求后台游戏信息","msg:gameId"),

    GAMEDOCK_GAME_INFO_REQUEST_SUCCESS("gamedock_game_info_request_success", "请求后台游戏信息-成功"),

    GAMEDOCK_GAME_INFO_REQUEST_FAIL("gamedock_game_info_request_fail", "请求后台游戏信息-失败","msg:errCode + errMsg"),

    GAMEDOCK_LY_LOGIN("gamedock_ly_login", "联运登录"),

    GAMEDOCK_LY_LOGIN_SUCCESS("gamedock_ly_login_success", "联运登录-成功","msg:userid"),

    GAMEDOCK_LY_LOGIN_FAIL("gamedock_ly_login_fail","联运登录-失败"),

    GAMEDOCK_LY_LOGIN_CANCEL("gamedock_ly_login_cancel","联运登录-取消"),

    GAMEDOCK_GAME_LOGIN("gamedock_game_login", "后台登录","msg:userId"),

    GAMEDOCK_GAME_LOGIN_SUCCESS("gamedock_game_login_success", "后台登录-成功","msg:联运类型"),

    GAMEDOCK_GAME_LOGIN_FAIL("gamedock_game_login_fail", "后台登录-失败","msg:errCode + errMsg"),

    /**
     * The slot names here are msg, extMsg and isAutoDownload, so parameter slots are not limited
     * to msg and extMsg; the first two refer to DownloadStartSourceEnum for their values.
     */
    GAMEDOCK_DOWNLOAD_START("gamedock_download_start", "开始下载(进度为0时)",
            "msg:触发事件的来源(DownloadStartSourceEnum)",
            "extMsg:启动下载类型描述(DownloadStartSourceEnum)",
            "isAutoDownload:自动还是手动下载int"),

    /**
     * The longest array at five entries, adding progress and an other_msg slot whose values come
     * from DownLoadStopSourceEnum.
     */
    GAMEDOCK_DOWNLOAD_STOP("gamedock_download_stop", "暂停下载",
            "msg：配置的MD5",
            "extMsg：当前下载速度、限速挡位",
            "progress：下载当前进度",
            "other_msg:触发事件的来源(DownLoadStopSourceEnum)"),

    /**
     * The reporting step for progress is still undecided, with 10% given as the tentative value.
     */
    GAMEDOCK_DOWNLOAD_PROGRESS("gamedock_download_progress", "下载进度",
            "msg：配置的MD5",
            "extMsg：更新进度步长待定：10%，当前下载速度、限速挡位",
            "progress：下载当前进度"),

    GAMEDOCK_DOWNLOAD_FAIL("gamedock_download_fail", "下载失败",
            "msg：配置的MD5",
            "extMsg：失败原因",
            "progress：下载当前进度"),

    GAMEDOCK_DOWNLOAD_FINISH("gamedock_download_finish", "下载完成",
            "msg：配置的MD5",
            "extMsg：实际下载包的MD5"),

    GAMEDOCK_START_INSTALL("gamedock_start_install", "开始安装",
            "msg：配置的MD5",
            "extMsg：实际下载包的MD5"),

    GAMEDOCK_DOWNLOAD_TOTAL_TIME("gamedock_download_total_time", "下载时长", "msg:下载总时长(毫秒)"),

    /**
     * Uses the same three slots as GAMEDOCK_DOWNLOAD_START, so the two events can share their
     * parameter values.
     */
    GAMEDOCK_DOWNLOAD_CONTINUE("gamedock_download_continue", "继续下载",
            "msg:触发事件的来源(DownloadStartSourceEnum)",
            "extMsg:启动下载类型描述(DownloadStartSourceEnum)",
            "isAutoDownload:是否自动"),

    GAMEDOCK_NOTIFY_CLICK("gamedock_gamedock_notify_click", "通知栏点击"),

    GAMEDOCK_PLAYVIEW_SHOW("gamedock_playview_show", "试玩页展示"),

    GAMEDOCK_CONNECT_REQUEST("gamedock_connect_request", "开始请求"),

    GAMEDOCK_CONNECT_SUCCESS("gamedock_connect_success", "请求成功", "msg:请求耗时(毫秒)"),

    GAMEDOCK_CONNECT_FAIL("gamedock_connect_fail", "请求失败", "msg:带上耗时(毫秒)", "extMsg:失败原因"),

    GAMEDOCK_PLAY_REQUEST("gamedock_play_request", "开始投屏"),

    GAMEDOCK_PLAY_SUCCESS("gamedock_play_success", "试玩投屏成功"),

    GAMEDOCK_PLAY_FAIL("gamedock_play_fail", "试玩投屏失败", "msg:耗时(毫秒)", "extMsg:失败原因"),

    GAMEDOCK_PLAY_ERROR("gamedock_play_error", "试玩出错", "msg:耗时(毫秒)", "extMsg:失败原因"),

    GAMEDOCK_PLAY_DELAY("gamedock_delay", "网络延迟", "msg:网络延迟", "extMsg:下载状态"),

    GAMEDOCK_PLAY_FPS("gamedock_fps", "帧fps", "msg:fps值", "extMsg:下载状态"),
    GAMEDOCK_PLAY_REMAINTIME("gamedock_play_remaintime", "剩余时长", "msg:剩余时长(秒)"),

    GAMEDOCK_PLAY_TIME("gamedock_play_time", "此次试玩时长", "msg:试玩时长(秒)"),

    GAMEDOCK_PLAYVIEW_EXIT("gamedock_playview_exit", "退出试玩", "msg:停留时长(毫秒)", "extMsg:退出原因+试玩状态"),

    GAMEDOCK_PLAY_RECONNECT_START("gamedock_play_reconnect_start", "试玩SDK开始自动重连", "msg:错误信息"),

    GAMEDOCK_PLAY_RECONNECT_SUCCESS("gamedock_play_reconnect_success", "试玩SDK自动重连成功"),

    GAMEDOCK_DIALOG_INSTALL("gamedock_dialog_install", "玩新版本"),

    /**
     * msg carries a 0 or 1 flag.
     */
    GAMEDOCK_DIALOG_ENTER_UPDATE("gamedock_dialog_enter_update", "进入游戏|立即更新", "msg:(0|1)"),

    GAMEDOCK_DIALOG_ENTER_UPDATE_CONTINUE("gamedock_dialog_enter_update_continue", "进入游戏|继续更新", "msg:(0|1)"),

    /**
     * msg is documented with the single value 0, unlike the 0-or-1 dialog events above.
     */
    GAMEDOCK_DIALOG_UPDATE_IMMEDIATELY("gamedock_dialog_update_immediately", "立即更新", "msg:(0)"),

    GAMEDOCK_DIALOG_UPDATE_CONTINUE("gamedock_dialog_update_continue", "继续更新", "msg:(0)"),

    GAMEDOCK_DIALOG_EXIT_INSTALL("gamedock_dialog_exit_install", "退出游戏|玩新版本", "msg:(0|1)"),

    GAMEDOCK_DIALOG_EXIT_PLAY("gamedock_dialog_exit_play", "退出游戏|再玩一会", "msg:(0|1)"),

    GAMEDOCK_DIALOG_CONTINUE_INSTALL("gamedock_dialog_continue_install", "继续游戏|玩新版本", "msg:(0|1)"),

    GAMEDOCK_DIALOG_RECONNECT("gamedock_dialog_reconnect", "重新连接", "msg:(0)"),

    GAMEDOCK_DIALOG_CHECK_NOTIFY("gamedock_dialog_check_notify", "开启通知"),

    GAMEDOCK_PERMISSION("gamedock_permission", "权限", "msg:用户拒绝某个权限名称"),

    GAMEDOCK_WRITE_V1_OK("gamedock_write_v1_ok","写V1成功"),

    GAMEDOCK_WRITE_V1_FAILED("gamedock_write_v1_failed","写V1失败"),

    GAMEDOCK_WRITE_V2_OK("gamedock_write_v2_ok","写V2成功"),

    GAMEDOCK_WRITE_V2_FAILED("gamedock_write_v2_failed","写V2成功"),

    GAMEDOCK_PARSE_ID_FAILED("gamedock_parse_id_failed","解析ID失败"),

    GAMEDOCK_V2_LIST_NULL("gamedock_v2_list_null","列表为空");


    /**
     * Public and non-final, so any caller can reassign it, and because each enum constant is a
     * single shared instance the change is seen everywhere.
     */
    public String eventName;
    /**
     * Holds between one and five entries across the constants declared here; being public, its
     * elements can be overwritten by callers.
     */
    public String[] eventMsgs;

    /**
     * Varargs, so each constant gets its own array built from the listed strings, and that array
     * is stored as is.
     */
    StaticEnum(String eventName, String... eventMsgs) {
        this.eventName = eventName;
        this.eventMsgs = eventMsgs;
    }

    /**
     * Returns the identifier string rather than the constant's name().
     */
    public String getEventName() {
        return eventName;
    }
}
