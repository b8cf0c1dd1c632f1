package tan.data.api;

import com.google.gson.Gson;

import retrofit.converter.GsonConverter;

/**
 * Retrofit converter of every ApiRequest: JSON bodies through Gson (UTF-8 unless the response
 * names another charset). Gson's default number handling stays, so a number read into an Object
 * field becomes a Double.
 */
public class ApiConverter extends GsonConverter {

    public ApiConverter(Gson gson) {
        super(gson);
    }
}
