/*
 * Turns a Retrofit response body into an object by dropping all characters through the first '('
 * and parsing the rest with the Gson type adapter; the body is closed after parsing, even when
 * parsing throws.
 */
package app.util2;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.Reader;

import retrofit2.Converter;

public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        Reader reader = value.charStream();
        // skip everything up to and including the first '('
        int first = 0;
        // Stops on '(' or at end of stream (-1); if no '(' appears, the whole body is consumed
        // before parsing starts.
        while ((char) first != '(' && first != -1) {
            first = reader.read();
        }
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
