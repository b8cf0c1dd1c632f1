/*
 * Creates and caches ready-to-use service wrappers. get builds each ApiRequest subclass once
 * through its no-argument constructor and wraps it in an Api. The Api constructor sets up a
 * Retrofit RestAdapter from the request's URL, with an ApiConverter given a Gson instance and full
 * logging, and stores the interface proxy in the request. Later calls for the same class return
 * that same instance.
 */
package tan.data.api;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

public class Api {

    public static <T> T get(Class<T> tClass) {
        Api api = sAdapters.get(tClass);
        if (api == null) {
            try {
                ApiRequest apiRequest = (ApiRequest) tClass.newInstance();
                api = new Api(apiRequest);
                sAdapters.put(tClass, api);
            } catch (Exception e) {
                // Covers a missing constructor, a class that is not an ApiRequest and failures
                // while building the adapter; only the message is kept.
                throw new Error("instance api error:" + e.getMessage());
            }
        }
        return (T) api.request;
    }

    private ApiRequest request;
    private static Map<Class, Api> sAdapters = new HashMap<>();

    public Api(ApiRequest request) throws ClassNotFoundException {
        final RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(request.getUrl());
        Gson gson = new Gson();
        builder.setConverter(new ApiConverter(gson));
        builder.setLogLevel(RestAdapter.LogLevel.FULL);
        builder.setLog(new RestAdapter.Log() {
            @Override
            public void log(String message) {
                Log.w("net打印", message);
            }
        });
        RestAdapter restAdapter = builder.build();
        // Until this line getServer returns null, so a request used without going through Api has
        // no proxy.
        request.setServer(restAdapter.create(request.getServerClass()));
        this.request = request;
    }
}
