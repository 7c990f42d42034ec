/*
 * Abstract skin base; each subclass supplies only an identifying name string.
 */
package ui.skin;

public abstract class Skin {

    public abstract String getName();

}
