/*
 * Replaces each request body with its RC4-encrypted hex form, keyed by SwRequestManager.appSecret.
 * The body is read into a buffer, decoded with its declared charset or UTF-8, passed through
 * Rc4Codec.encrypt and reposted as JSON. If encryption throws, the original request is sent
 * unchanged.
 */
package app.net;

import app.crypto.Rc4Codec;
import app.helper.FileLogger;
import app.http.SwRequestManager;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class EncryptInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        Buffer requestBuffer = new Buffer();
        body.writeTo(requestBuffer);
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = body.contentType();
        // When the content type declares a charset, that charset overrides the UTF-8 default.
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        String jsonStr = requestBuffer.readString(charset);

        try {
            String encrypt = Rc4Codec.encrypt(jsonStr, SwRequestManager.appSecret);
            body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), encrypt);
            request = request.newBuilder().post(body).build();
        } catch (Exception e) {
            FileLogger.logInfo(e.getMessage());
        }
        return chain.proceed(request);
    }
}
