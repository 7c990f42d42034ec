/*
 * Concrete state whose enter, leave and update callbacks only log the call and the state under the
 * StateManager tag, and do nothing else.
 */
package ru.welvivel.api.statemachine;

import ru.welvivel.api.util.Log;

public class BaseState extends State {

	public BaseState(String pTag) {
		super(pTag);
	}

	@Override
	public void enterState() {
		Log.it("StateManager", "enterState:[%s]",this);
	}

	@Override
	public void leaveState() {
		Log.it("StateManager", "leaveState:[%s]",this);
	}

	@Override
	public void updateState(float time) {
		Log.it("StateManager", "updateState:[%s]",this);
	}

}
