/*
 * Collects HTTP client settings through chained setters, and build() turns them into an
 * OkHttpClient and a Retrofit instance wired to that client. The self-typed parameter R lets each
 * setter return the concrete subclass, so a subclass's own methods stay reachable in the chain.
 * buildOkHttpBuilder applies timeouts, hostname verification, TLS and interceptors, and
 * buildRetrofitBuilder applies call adapter and converter factories and the base URL. Settings
 * must be made before build(); later changes affect only a later build().
 */
package app.http;

import retrofit2.Converter;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public abstract class RequestBuilder<R extends RequestBuilder> {
    public String url;
    public OkHttpClient okHttpClient;
    public Retrofit retrofit;
    public final List<Interceptor> networkInterceptors = new ArrayList<>();
    public final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
    public final List<Converter.Factory> converterFactories = new ArrayList<>();
    public final List<Interceptor> interceptors = new ArrayList<>();
    public HostnameVerifier hostnameVerifier;
    /**
     * Null until setCertificates runs; buildOkHttpBuilder fills it with the system trust store
     * when it is still null.
     */
    public SslUtils.SslConfig sslConfig;
    /**
     * Timeouts are in milliseconds; zero or a negative value means the 10000 ms default.
     */
    public long writeTimeout;
    public long readTimeout;
    public long connectTimeout;

    public R addInterceptor(Interceptor interceptor) {
        // A null interceptor is rejected here with a NullPointerException carrying "interceptor ==
        // null".
        this.interceptors.add(Preconditions.requireNonNull(interceptor, "interceptor == null"));
        return (R) this;
    }

    public R setUrl(String url) {
        this.url = url;
        return (R) this;
    }


    public R addCallAdapterFactory(CallAdapter.Factory factory) {
        this.callAdapterFactories.add(factory);
        return (R) this;
    }


    public R addConverterFactory(Converter.Factory factory) {
        this.converterFactories.add(factory);
        return (R) this;
    }


    /**
     * Each stream is read as an X.509 certificate and closed. Calling with no streams selects the
     * system trust store, because createTrustManagers then returns null.
     */
    public R setCertificates(InputStream... certificates) {
        this.sslConfig = SslUtils.createSslConfig(null, null, certificates);
        return (R) this;
    }


    /**
     * The OkHttp client is built first because the Retrofit builder needs it. Each call creates a
     * new client and Retrofit, replacing both fields.
     */
    public R build() {
        OkHttpClient.Builder builder = this.buildOkHttpBuilder();
        Retrofit.Builder retrofitBuilder = this.buildRetrofitBuilder();
        this.okHttpClient = builder.build();
        retrofitBuilder.client(this.okHttpClient);
        this.retrofit = retrofitBuilder.build();
        return (R) this;
    }

    public final OkHttpClient.Builder buildOkHttpBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A timeout of 0 or below falls back to 10000 ms, so a builder with no timeouts set uses
        // 10 seconds each for connect, read and write.
        builder.connectTimeout(this.connectTimeout <= 0L ? 10000L : this.connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(this.readTimeout <= 0L ? 10000L : this.readTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(this.writeTimeout <= 0L ? 10000L : this.writeTimeout, TimeUnit.MILLISECONDS);
        builder.retryOnConnectionFailure(true);
        // Without a custom verifier OkHttp's own hostname verification applies
        if (this.hostnameVerifier != null) {
            builder.hostnameVerifier(this.hostnameVerifier);
        }
        // Ensures sslConfig is non-null before the next line dereferences it; with no certificates
        // given this yields the system trust manager.
        if (this.sslConfig == null) {
            this.setCertificates();
        }

        builder.sslSocketFactory(this.sslConfig.socketFactory, this.sslConfig.trustManager);
        // Application interceptors are registered in list order, which is the order OkHttp runs
        // them.
        Iterator<Interceptor> iterator = this.interceptors.iterator();

        while(iterator.hasNext()) {
            Interceptor interceptor = iterator.next();
            builder.addInterceptor(interceptor);
        }

        // Network interceptors come from a separate list and are registered after the application
        // ones.
        if (this.networkInterceptors.size() > 0) {
            iterator = this.networkInterceptors.iterator();

            while(iterator.hasNext()) {
                Interceptor interceptor = iterator.next();
                builder.addNetworkInterceptor(interceptor);
            }
        }

        return builder;
    }

    public final Retrofit.Builder buildRetrofitBuilder() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Factories are registered in insertion order; Retrofit consults them in that order, so
        // the first converter able to handle a type wins.
        Iterator<CallAdapter.Factory> callAdapterIterator = this.callAdapterFactories.iterator();

        while(callAdapterIterator.hasNext()) {
            CallAdapter.Factory factory = callAdapterIterator.next();
            builder.addCallAdapterFactory(factory);
        }

        Iterator<Converter.Factory> converterIterator = this.converterFactories.iterator();

        while(converterIterator.hasNext()) {
            Converter.Factory factory = converterIterator.next();
            builder.addConverterFactory(factory);
        }

        // Retrofit rejects a null or unparsable URL here, so setUrl must be called before build().
        builder.baseUrl(this.url);
        return builder;
    }

    public class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostName, SSLSession session) {
            return true;
        }
    }
}
