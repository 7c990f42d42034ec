/*
 * View-side city record that CityItemMapper produces and the presenter receives back on save.
 * Unlike CityInfo, its equality compares all five fields, coordinates included.
 */
package app.city.presenter.model;

public class CitySelection {



    public String area;

    public String city;

    public String country;

    public String latitude;

    public String longitude;

    /**
     * Two selections with the same city, area and country but different latitude are unequal here,
     * while their CityInfo forms would be equal.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        if (that == null || CitySelection.class != that.getClass()) return false;

        CitySelection subject2 = (CitySelection) that;

        if (country != null ? !country.equals(subject2.country) : subject2.country != null)
            return false;
        if (area != null ? !area.equals(subject2.area) : subject2.area != null) return false;
        if (city != null ? !city.equals(subject2.city) : subject2.city != null) return false;
        if (latitude != null ? !latitude.equals(subject2.latitude) : subject2.latitude != null)
            return false;
        return longitude != null ? longitude.equals(subject2.longitude) : subject2.longitude == null;

    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals compares, starting with country, so equal
        // selections hash alike.
        int result = country != null ? country.hashCode() : 0;
        result = 31 * result + (area != null ? area.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        return result;
    }
}
