/*
 * Widget kinds whose toString returns a set name instead of the constant name, for example NEWS
 * gives "NewsBlock". COUNT is fixed at the twelve constants.
 */
package ru.velralin.browser.common;

public enum SuperWidgetType {
    
    DEFAULT(""),
    
    WEATHER("Weather"),
    
    CURRENCY("Currency"),
    
    NEWS("NewsBlock"),
    
    GOSPEOPLE("GosPeople"),
    
    WIKIPERSONA("WikiPersona"),
    
    MEDICAMENT("Medicament"),
    
    MYHOUSE("MyHouse"),
    
    JOB("Job"),
    
    MDB("Mdb"),
    
    GOSUSLUGI("GosUslugi"),
    
    COMFORTABLE_RUSSIA("comfortablerussia");
    
    public static final int COUNT = values().length;
    
    private final String mName;
    
    private SuperWidgetType(String pName) {
        mName = pName;
    }
    
    @Override
    public String toString() {
        return mName;
    }
}
