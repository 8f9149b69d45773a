/*
 * Reads the whole response body as a string and parses it with the Gson adapter, returning null on
 * any failure.
 */
package app.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import retrofit2.Converter;

import okhttp3.ResponseBody;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) {
        try {
            String string = value.string();
            return adapter.fromJson(string);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the body so its connection is released even when parsing
            // fails.
            value.close();
        }
        return null;
    }
}
