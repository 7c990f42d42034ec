package app.background.picker;

/**
 * Holds one shared relay of image paths; an empty string is treated as a failed selection.
 */
public class StringRelayHolder {
    public l.v.a<String> relay = l.v.a.w();
}
