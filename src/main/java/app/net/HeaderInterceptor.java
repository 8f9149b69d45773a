/*
 * Sets Accept to any type and, when the http.agent system property exists, uses it as the
 * User-Agent; header() replaces earlier values instead of adding new ones.
 */
package app.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加公共的请求头
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder()
                .header("Accept", "*/*");
        String userAgent = System.getProperty("http.agent");
        if (userAgent != null) {
            // Errors from an unusual agent value are swallowed, so the request still goes out with
            // just the Accept header.
            try {
                builder.header("User-Agent", userAgent);
            } catch (Throwable ignore) {
            }
        }
        Request request = builder.build();
        return chain.proceed(request);
    }
}
