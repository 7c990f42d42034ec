/*
 * Abstract base for states: it keeps a fixed tag and a link to the previous state, and declares
 * the package-private enter, leave and update callbacks.
 */
package ru.welvivel.api.statemachine;

public abstract class State {
	final String mTag;
	State previous;

	public State(String pTag) {
		mTag = pTag;
	}

	public String getTag(){
		return mTag;
	}
	
	@Override
	public String toString(){
		return "tag:"+mTag+" previous:"+previous;
	}
	abstract void enterState();
	abstract void leaveState();
	abstract void updateState(float time);
}
