/*
 * Fragment base that can remove, show, hide or attach itself. Each helper returns false without
 * committing when the fragment is not in the required state; otherwise it logs and commits a
 * one-step transaction. The AppProvider getters forward to the host application. onCreateView
 * stores a start time that onViewCreated turns into a duration.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.application.AppProvider;
import app.log2.Logger;
import app.util3.AppStateManager;
import app.util3.ConfigStore;
import app.util3.InputMethodHelper;

public class DialogHandle extends Fragment implements AppProvider {
    public long timer;

    /**
     * @return true if the fragment was removed, false if it was not added
     */
    public boolean remove() {

        // commit only schedules the transaction, so isAdded stays true until the manager runs it,
        // and a second quick call can pass this check again.
        if (!isAdded()) {
            return false;
        }

        Logger.log("remove this:[%s]", this);

        FragmentTransaction ft =
                getFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commit();

        return true;
    }

    public boolean show() {

        // Only a hidden fragment is shown; a visible one returns false.
        if (!isHidden()) {
            return false;
        }

        Logger.log("show this:[%s]", this);

        FragmentTransaction ft =
                getFragmentManager().beginTransaction();

        ft.show(this);
        ft.commit();
        return true;
    }

    /**
     * All three AppProvider getters go through getApp, so they carry its requirements.
     */
    @Override
    public ConfigStore getConfigStore() {
        return getApp().getConfigStore();
    }

    @Override
    public AppStateManager getConfigManager() {
        return getApp().getConfigManager();
    }

    @Override
    public InputMethodHelper getPreferenceStore() {
        return getApp().getPreferenceStore();
    }

    public boolean hide() {

        // Hiding needs a fragment that is both added and currently visible.
        if (!isAdded() || isHidden()) {
            return false;
        }

        Logger.log("hide this:[%s]", this);

        FragmentTransaction ft =
                getFragmentManager().beginTransaction();
        ft.hide(this);
        ft.commit();

        return true;
    }

    public boolean attach() {
        // Only a detached fragment is attached again.
        if (!isDetached())
            return false;

        Logger.log("attach this:[%s]", this);

        FragmentTransaction ft =
                getFragmentManager().beginTransaction();

        ft.attach(this);

        ft.commit();

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records a start timestamp here; an override that skips super leaves timer holding a
        // stale value.
        timer = System.currentTimeMillis();

        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Converts the stored start time into elapsed milliseconds. For example, a start at 1000
        // and a call at 1035 give 35, which is logged because it exceeds 20.
        timer = System.currentTimeMillis() - timer;

        if (timer > 20) {

            /* timer is now the duration */
            Logger.log("onViewCreated name:%s time:%d ms", getClass().getSimpleName(), timer);
        }
    }

    public boolean isDetachable() {
        return false;
    }

    /**
     * @return true if the press was consumed; by default it is left to the caller
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Convenience method for returning the application as an {@link AppProvider}. The hosting
     * application is assumed to implement that interface.
     */
    public AppProvider getApp() {
        // Needs the fragment to be attached to an activity, or getActivity returns null, and the
        // cast throws if the application does not implement AppProvider.
        return ((AppProvider) getActivity().getApplication());
    }
}
