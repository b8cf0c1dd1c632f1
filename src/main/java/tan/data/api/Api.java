package tan.data.api;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

/**
 * Builds one Retrofit service for each ApiRequest subclass and keeps it in sAdapters so later
 * calls reuse it.
 */
public class Api {

    /**
     * Returns the cached request for tClass and creates it on first use. tClass needs a public
     * no-argument constructor; any failure is rethrown as an Error.
     */
    public static <T> T get(Class<T> tClass) {
        Api mApi = sAdapters.get(tClass);
        if (mApi == null) {
            try {
                ApiRequest mRequest = (ApiRequest) tClass.newInstance();
                mApi = new Api(mRequest);
                sAdapters.put(tClass, mApi);
            } catch (Exception e) {
                throw new Error("instance api error:" + e.getMessage());
            }
        }
        return (T) mApi.request;
    }

    private ApiRequest request;
    private static Map<Class, Api> sAdapters = new HashMap<>();

    public Api(ApiRequest request) throws ClassNotFoundException {
        final RestAdapter.Builder mBuilder = new RestAdapter.Builder();
        mBuilder.setEndpoint(request.getUrl());
        Gson mGson = new Gson();
        mBuilder.setConverter(new ApiConverter(mGson));
        mBuilder.setLogLevel(RestAdapter.LogLevel.FULL);
        mBuilder.setLog(new RestAdapter.Log() {
            @Override
            public void log(String s) {
                Log.w("net打印", s);
            }
        });
        RestAdapter mRestAdapter = mBuilder.build();
        // The service interface comes from the request's generic type argument, and the request is
        // cached only after its server is set.
        request.setServer(mRestAdapter.create(request.getTClass()));
        this.request = request;
    }
}
