/*
 * A State whose enter and leave hooks format a message from its toString and look up Logger's
 * caller location.
 */
package app.state;

import app.log.Logger;

public class LoggingState extends State {
    

    public LoggingState(String tag) {
        super(tag);
    }


    @Override
    public void onEnter() {
        String.format("enterState:[%s]", this);
        Logger.callerLocation();
    }

    @Override
    public void onLeave() {
        String.format("leaveState:[%s]", this);
        Logger.callerLocation();
    }
}
