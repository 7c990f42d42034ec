package app.util2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory like retrofit's GsonConverterFactory, except that its response
 * converter skips everything in the body up to and including the first '(' symbol
 * before parsing the rest as JSON.
 */
public final class GsonConverterFactory2 extends Converter.Factory {
    public final Gson gson;

    /**
     * Rejects a null Gson at construction rather than failing later.
     */
    public GsonConverterFactory2(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    /**
     * Every response type goes through the prefix-skipping converter; no request converter is
     * offered.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
