package com.rennotix.zennorio.network

/**
 * Kinds of request failure: the code (key) and the message that reach the callbacks' onError.
 */
enum class ERROR(val key: Int, val value: String) {
    /**
     * Codes run 1000 to 1005 in declaration order. The messages are shown to the user as they
     * stand.
     */
    UNKNOWN(1000, "请求失败，请稍后再试"),
    PARSE_ERROR(1001, "解析错误，请稍后再试"),
    NETWORD_ERROR(1002, "网络连接错误，请稍后重试"),
    HTTP_ERROR(1003, "服务器错误，请稍后重试"),
    SSL_ERROR(1004, "证书出错，请稍后再试"),
    TIMEOUT_ERROR(1005, "网络连接超时，请稍后重试")
}
