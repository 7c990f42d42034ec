/*
 * Holds one city as read by Gson from JSON or rebuilt from preferences. Equality and hashing cover
 * only area, country and city, so entries that differ only in coordinates count as the same city.
 */
package app.city.data.model;

import com.google.gson.annotations.SerializedName;

public class CityInfo {

    @SerializedName("area")
    public String area;

    @SerializedName("city")
    public String city;

    @SerializedName("country")
    public String country;

    @SerializedName("latitude")
    public String latitude;

    @SerializedName("longitude")
    public String longitude;


    /**
     * distinct() in CityPresenter.searchCities relies on this to drop a suggestion that matches
     * the saved city. A null field equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CityInfo.class != o.getClass()) return false;

        CityInfo cityInfo = (CityInfo) o;

        if (area != null ? !area.equals(cityInfo.area) : cityInfo.area != null) return false;
        if (country != null ? !country.equals(cityInfo.country) : cityInfo.country != null)
            return false;
        return city != null ? city.equals(cityInfo.city) : cityInfo.city == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects always get equal
        // hashes.
        int result = area != null ? area.hashCode() : 0;
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        return result;
    }

}
