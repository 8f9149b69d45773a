package com.rennotix.zennorio.network

/**
 * A request failure as the callbacks get it: a code and a message for the user.
 */
class ResponseThrowable(val code: Int, val errMsg: String, e: Throwable? = null) : Exception(errMsg, e) {

    /**
     * For example, ERROR.TIMEOUT_ERROR gives code 1005 and its message, and the cause is kept.
     */
    constructor(error: ERROR, e: Throwable?) : this(error.key, error.value, e)
}
