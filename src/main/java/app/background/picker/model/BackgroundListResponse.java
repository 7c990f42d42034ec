/*
 * Gson target for the bundled backgrounds JSON; when the images key is absent, the list stays an
 * empty ArrayList.
 */
package app.background.picker.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BackgroundListResponse {

    @SerializedName("images")
    public List<Background> images = new ArrayList<>();
}
