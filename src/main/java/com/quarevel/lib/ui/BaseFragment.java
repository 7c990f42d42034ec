/*
 * Base fragment with helpers shared by the library's fragments: it times view creation, gives
 * access to the application's components, and runs guarded remove, attach, hide and show
 * transactions. The component getters go through the Application, which must implement
 * ComponentProvider, so they work only while the fragment has an activity. Each of the *2 methods
 * checks the fragment's state first and returns whether it committed a transaction.
 */
package com.quarevel.lib.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import shared.support.app.component.ContentNavigator;
import shared.support.app.component.SessionComponent;
import shared.support.app.component.SettingsComponent;
import shared.support.app.component.UiComponent;
import app.log.Logger;
import com.quarevel.lib.app.IBase;
import com.quarevel.lib.module.VolleyModule;
import shared.support.app.provider.ComponentProvider;

public class BaseFragment extends Fragment implements ComponentProvider {

	public long lastViewTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Start mark for timing view creation; subclasses call super.onCreateView before inflating
		// so the mark comes first.
		lastViewTime = System.currentTimeMillis();
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// For example, a start of 1000 and a current time of 1035 give 35 ms, which passes the 20
		// ms limit and logs the caller. After this line the field holds a duration, not a
		// timestamp.
		lastViewTime = System.currentTimeMillis() - lastViewTime;
		if (lastViewTime > 20) {
			String.format("onViewCreated name:%s time:%d ms", this.getClass().getSimpleName(), lastViewTime);
			Logger.callerLocation();
		}
	}

	/**
	 * The host activity's image loading module; the activity must implement IBase.
	 */
	public VolleyModule getVolleyModule() {
		return ((IBase) getActivity()).getVolleyModule();
	}

	public boolean isBackHandled() {
		return false;
	}

	@Override
	public SessionComponent getSessionComponent() {
		return getComponent().getSessionComponent();
	}

	@Override
	public ContentNavigator getContentNavigator() {
		return getComponent().getContentNavigator();
	}

	@Override
	public UiComponent getUiComponent() {
		return getComponent().getUiComponent();
	}

	@Override
	public SettingsComponent getSettingsComponent() {
		return getComponent().getSettingsComponent();
	}

	public ComponentProvider getComponent() {

		// The cast throws ClassCastException if the Application does not implement
		// ComponentProvider.
		return (ComponentProvider) getActivity().getApplication();
	}

	/**
	 * Delete this fragment
	 * @return true if removed otherwise false
	 */
	public boolean remove2() {

		if (!isAdded()) {

			return false;
		}

		String.format("remove this:[%s]", this);
		Logger.callerLocation();
		// commit() schedules the removal, so isAdded can stay true until the transaction runs.
		getFragmentManager().beginTransaction().remove(this).commit();

		return true;
	}

	public boolean attach2() {

		// Only a detached fragment is attached again; in any other state nothing is committed and
		// false is returned.
		if (!isDetached()) {

			return false;
		}

		String.format("attach this:[%s]", this);
		Logger.callerLocation();
		getFragmentManager().beginTransaction().attach(this).commit();

		return true;
	}

	public boolean hide2() {

		// A hidden fragment, or one that is not added, returns false without starting a
		// transaction.
		if (isAdded() && !isHidden()) {

		    String.format("hide this:[%s]", this);
		    Logger.callerLocation();
			getFragmentManager().beginTransaction().hide(this).commit();

			return true;
		}

		return false;
	}

	public boolean show2() {

		// Only the hidden flag is checked before the show is committed.
		if (!isHidden()) {

			return false;
		}

		String.format("show this:[%s]", this);
		Logger.callerLocation();
		getFragmentManager().beginTransaction().show(this).commit();

		return true;
	}
}
