/*
 * Retrofit converter factory that returns a new SuggestConverter for every response body, whatever
 * type is requested.
 */
package suggest.data.model;

import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class SuggestConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new SuggestConverter();
    }
}
