/*
 * Wraps every Retrofit Call in ErrorCall, which turns a non-2xx response into an HttpException
 * failure, then passes that wrapper to the adapter Retrofit would use next, so the declared return
 * type keeps its usual adapter.
 */
package app.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Makes an HTTP error status a failure: a non-2xx reply reaches onFailure (and execute throws) as
 * an HttpException, which ExceptionMapper turns into ERROR.HTTP_ERROR, instead of an onResponse
 * with a null body. Other return types are left to the next adapter.
 */
public class ErrorCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit to ask the next factory, so only return types whose raw
        // type is Call get wrapped.
        if (getRawType(returnType) != Call.class) {
            return null;
        }
        @SuppressWarnings("unchecked")
        CallAdapter<Object, Object> next = (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return next.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                // The status check wraps the raw call before the next adapter sees it, so whatever
                // that adapter returns already reports error statuses as failures.
                return next.adapt(new ErrorCall<>(call));
            }
        };
    }

    static final class ErrorCall<T> implements Call<T> {
        private final Call<T> delegate;

        ErrorCall(Call<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Response<T> execute() throws IOException {
            Response<T> response = delegate.execute();
            // isSuccessful means a code from 200 to 299; a 404, for example, throws here with the
            // Response kept inside the exception.
            if (!response.isSuccessful()) {
                throw new HttpException(response);
            }
            return response;
        }

        @Override
        public void enqueue(Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (response.isSuccessful()) {
                        // ErrorCall.this is passed, not the inner call, so the callback sees the
                        // same call object it was enqueued on.
                        callback.onResponse(ErrorCall.this, response);
                    } else {
                        callback.onFailure(ErrorCall.this, new HttpException(response));
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    callback.onFailure(ErrorCall.this, t);
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // The clone is wrapped again; an unwrapped clone would let error statuses through as
            // normal responses.
            return new ErrorCall<>(delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }
    }
}
