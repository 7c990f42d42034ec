/*
 * Keeps an ordered list of States whose last element is active, telling states when they become or
 * stop being the top.
 */
package app.state;

import java.util.ArrayList;

public class StateStack {
    public ArrayList<State> states = new ArrayList<>();
    /**
     * push and pop reset this to states.size().
     */
    public int depth = 0;

    public State peek() {
        return depth != 0 ? states.get(depth - 1) : null;
    }

    public void pop() {
        if (depth != 0) {
            State model = states.remove(depth - 1);
            model.onLeave();
            model.previous = null;
            depth = states.size();
            // The state uncovered by the pop is entered again.
            if (depth != 0) states.get(depth - 1).onEnter();
        }
    }

    public void push(State state, boolean noLeave) {
        if (depth != 0) {
            // Pushing the instance already on top is ignored, and no hooks run.
            if (states.get(depth - 1) == state) return;
            State prev = states.get(depth - 1);

            state.previous = prev;
            // With noLeave the covered state gets no onLeave, but it still becomes previous.
            if (!noLeave) prev.onLeave();
        }
        states.add(state);
        depth = states.size();

        state.onEnter();
    }
}
