/*
 * Holds a topic identified by an integer id with a Russian and an English title. Equality and the
 * hash both use all three fields, and a null title matches only another null title. Because the
 * setters change those fields, a Topic used as a hash key must not be changed while it is stored.
 */
package ru.velralin.browser.pushnotifications.data;

public class Topic {

    public int id;

    public String titleRus;

    public String titleEng;

    public Topic (int id, String titleRus, String titleEng) {
        this.id = id;
        this.titleRus = titleRus;
        this.titleEng = titleEng;
    }

    public int getId() {
        return id;
    }

    public String getTitleRus() {
        return titleRus;
    }

    public String getTitleEng() {
        return titleEng;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitleRus(String titleRus) {
        this.titleRus = titleRus;
    }

    public void setTitleEng(String titleEng) {
        this.titleEng = titleEng;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class is compared instead of using instanceof, so an instance of a subclass
        // never equals a plain Topic.
        if (o == null || Topic.class != o.getClass()) return false;

        Topic topic = (Topic) o;

        if (id != topic.id) return false;
        if (titleRus != null ? !titleRus.equals(topic.titleRus) : topic.titleRus != null)
            return false;
        return !(titleEng != null ? !titleEng.equals(topic.titleEng) : topic.titleEng != null);

    }

    @Override
    public int hashCode() {
        // The hash starts from id and folds in each title with multiplier 31, and a null title
        // adds 0; for example id 5 with both titles null gives 31 * (31 * 5) = 4805.
        int result = id;
        result = 31 * result + (titleRus != null ? titleRus.hashCode() : 0);
        result = 31 * result + (titleEng != null ? titleEng.hashCode() : 0);
        return result;
    }
}
