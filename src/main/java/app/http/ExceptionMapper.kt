/*
 * Turns any Throwable from a request into a ResponseThrowable tagged with an ERROR category. The
 * single when expression takes the first branch that matches, so branch order decides the category
 * for exception types that subclass one another.
 */
package app.http

import android.accounts.NetworkErrorException
import android.net.ParseException
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.rennotix.zennorio.network.ERROR
import com.rennotix.zennorio.network.ResponseThrowable
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLException
import org.json.JSONException
import retrofit2.HttpException

/**
 * 把各类异常统一转换为带错误类型的 ResponseThrowable。
 */
object ExceptionMapper {
    /**
     * SocketTimeoutException extends InterruptedIOException, so its branch must stay above the
     * network branch or timeouts would come back as NETWORD_ERROR. An existing ResponseThrowable
     * is returned unchanged. Any other type keeps its non-empty message under ERROR.UNKNOWN.key,
     * or falls back to ERROR.UNKNOWN when the message is null or empty.
     */
    fun toResponseThrowable(e: Throwable): ResponseThrowable = when (e) {
        is HttpException -> ResponseThrowable(ERROR.HTTP_ERROR, e)
        is JsonParseException, is JSONException,
        is ParseException, is MalformedJsonException ->
            ResponseThrowable(ERROR.PARSE_ERROR, e)
        is SocketTimeoutException -> ResponseThrowable(ERROR.TIMEOUT_ERROR, e)
        is ConnectException, is TimeoutException, is NetworkErrorException,
        is InterruptedIOException -> ResponseThrowable(ERROR.NETWORD_ERROR, e)
        is SSLException -> ResponseThrowable(ERROR.SSL_ERROR, e)
        is UnknownHostException -> ResponseThrowable(ERROR.TIMEOUT_ERROR, e)
        is ResponseThrowable -> e
        else -> e.message?.takeIf { it.isNotEmpty() }
            ?.let { ResponseThrowable(ERROR.UNKNOWN.key, it, e) }
            ?: ResponseThrowable(ERROR.UNKNOWN, e)
    }
}
