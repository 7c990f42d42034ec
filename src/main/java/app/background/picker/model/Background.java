/*
 * Describes one selectable background, filled by Gson from the JSON keys named below or built by
 * hand for asset and gallery images. equals and hashCode compare the runtime class and all three
 * fields, so an AssetBackground never equals a plain Background holding the same values.
 */
package app.background.picker.model;

import com.google.gson.annotations.SerializedName;

public class Background {

    @SerializedName("identifier")
    public String identifier;
    @SerializedName("previewImageURL")
    public String previewImageUrl;
    @SerializedName("backgroundImageURL")
    public String backgroundImageUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Background that = (Background) o;

        // identifier is compared without a null check, so it must be set before equals or hashCode
        // is used; the two URLs may be null.
        if (!identifier.equals(that.identifier)) {
            return false;
        }
        if (previewImageUrl != null ? !previewImageUrl.equals(that.previewImageUrl) : that.previewImageUrl != null) {
            return false;
        }
        return backgroundImageUrl != null ? backgroundImageUrl.equals(that.backgroundImageUrl) : that.backgroundImageUrl == null;

    }

    @Override
    public int hashCode() {
        int result = identifier.hashCode();
        result = 31 * result + (previewImageUrl != null ? previewImageUrl.hashCode() : 0);
        result = 31 * result + (backgroundImageUrl != null ? backgroundImageUrl.hashCode() : 0);
        return result;
    }
}
