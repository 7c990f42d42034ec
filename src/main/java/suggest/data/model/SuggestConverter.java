/*
 * Turns a suggest response body into Suggestion objects. Element 0 is taken as the query, element
 * 1 as the texts, and the google:suggesttype array in element 4 as their types. Types are padded
 * with QUERY up to the number of texts. A JSON error returns whatever was built before the error.
 */
package suggest.data.model;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Converter;

public class SuggestConverter implements Converter<ResponseBody, List<Suggestion>> {
    @Override
    public List<Suggestion> convert(ResponseBody value) throws IOException {

        String query;
        List<Suggestion> list = new ArrayList<>();
        try {
            String json = value.string();
            // [query, [texts], ..., {"google:suggesttype": [types]}]
            JSONArray array1 = new JSONArray(json);
                query = array1.getString(0);
                JSONArray text = array1.getJSONArray(1);
                // Types are read before the loop and padded to n, so get(i) below stays in range.
                List<String> suggestTypes = parseSuggestTypes(array1, text.length());
                int n = text.length();

                for (int i = 0; i < n; ++i) {
                    String suggText = text.getString(i);
                    String suggType = suggestTypes.get(i);
                    Suggestion suggestion = new Suggestion(suggText, suggType, query);
                    list.add(suggestion);
                    }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public final List<String> parseSuggestTypes(JSONArray suggestions, int listSize) {
        List<String> types = new ArrayList<>();

        try {
          JSONArray list = (suggestions.getJSONObject(4)).getJSONArray("google:suggesttype");
          int n = list.length();

          for (int i = 0; i < n; ++i) {
              String s = list.getString(i);
              types.add(s);
          }

        }
        catch (JSONException e) {
            // missing types are filled in below
        } finally
        {
            // This runs even after a JSON error, e.g. one type for three texts adds two QUERY
            // entries; types beyond the text count are never read.
            while (types.size() < listSize) {
                types.add("QUERY");
            }
        }

        return types;
    }
}
