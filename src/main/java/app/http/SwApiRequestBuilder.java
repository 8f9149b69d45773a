/*
 * Concrete builder whose createApi builds the client stack and returns a Retrofit implementation
 * of CloudPlayApi.
 */
package app.http;

import app.api.CloudPlayApi;

public class SwApiRequestBuilder extends RequestBuilder<SwApiRequestBuilder> {

    /**
     * Calls build() each time, so every call creates a fresh OkHttpClient and Retrofit.
     */
    public CloudPlayApi createApi() {
        build();
        return this.retrofit.create(CloudPlayApi.class);
    }
}
