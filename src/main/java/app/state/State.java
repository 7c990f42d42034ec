/*
 * Base for a stack entry: a fixed tag, a link to the state beneath it, and enter and leave hooks.
 */
package app.state;

import app.ui.util.ViewUtils;

public abstract class State {

    public final String tag;
    public State previous;


    public State(String tag) {
        this.tag = tag;
    }

    public abstract void onEnter();

    public abstract void onLeave();

    @Override
    public String toString() {
        // Appending previous calls its toString, so the text nests each state below until a null
        // link.
        return ViewUtils.newBuilder("tag:")
                .append(tag)
                .append(" previous:")
                .append(previous)
                .toString();
    }
}
