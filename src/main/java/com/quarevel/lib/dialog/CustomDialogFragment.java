/*
 * Shows dialog-style content as a plain fragment, using a layout id set by the caller. Optional
 * positive and negative buttons are wired to DialogListener objects, and the negative listener is
 * also set on the root view, so a tap outside the buttons acts like the negative choice. The
 * caller sets rootLayoutId, the button ids and the listeners before the view is created.
 * onSaveInstanceState writes them to the bundle, with listeners as Parcelables, and onCreateView
 * reads them back after recreation.
 */
package com.quarevel.lib.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core.kit.base.dialog.DialogListener;

import com.quarevel.lib.ui.BaseFragment;

public class CustomDialogFragment extends BaseFragment {

    /**
     * Bundle keys for the ids and listeners that must survive recreation.
     */
    private static final String KEY_STORE_ROOT_LAYOUT_ID = "KEY_STORE_ROOT_LAYOUT_ID";
    private static final String KEY_STORE_POSITIVE_BUTTON_ID = "KEY_STORE_POSITIVE_BUTTON_ID";
    private static final String KEY_STORE_NEGATIVE_BUTTON_ID = "KEY_STORE_NEGATIVE_BUTTON_ID";
    private static final String KEY_STORE_POSITIVE_BUTTON_LISTENER = "KEY_STORE_POSITIVE_BUTTON_LISTENER";
    private static final String KEY_STORE_NEGATIVE_BUTTON_LISTENER = "KEY_STORE_NEGATIVE_BUTTON_LISTENER";

    public View rootView;
    /**
     * Must be set to a non-zero layout before the view is created; zero is rejected.
     */
    public int rootLayoutId;
    /**
     * Zero means the layout has no positive button to wire.
     */
    public int positiveButtonId;
    public int negativeButtonId;
    public TextView positiveButton;
    public TextView negativeButton;

    /**
     * Used both as a click listener and as a Parcelable in the saved state, so DialogListener must
     * serve as both.
     */
    public DialogListener positiveListener;
    public DialogListener negativeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Saved values overwrite whatever the fields held, so a recreated fragment depends only on
        // the bundle.
        if (savedInstanceState != null) {
            rootLayoutId = savedInstanceState.getInt(KEY_STORE_ROOT_LAYOUT_ID);
            // getInt yields 0 for a missing key, which happens when a button was not saved, so
            // that button is then left unwired.
            positiveButtonId = savedInstanceState.getInt(KEY_STORE_POSITIVE_BUTTON_ID);
            negativeButtonId = savedInstanceState.getInt(KEY_STORE_NEGATIVE_BUTTON_ID);
            positiveListener = savedInstanceState.getParcelable(
                    KEY_STORE_POSITIVE_BUTTON_LISTENER);
            negativeListener = savedInstanceState.getParcelable(
                    KEY_STORE_NEGATIVE_BUTTON_LISTENER);
        }

        // Without a layout id there is nothing to inflate.
        if (rootLayoutId==0)
            throw new IllegalArgumentException();

        rootView = inflater.inflate(rootLayoutId, null);
        if (positiveButtonId!=0) {
            positiveButton = (TextView) rootView.findViewById(positiveButtonId);
            positiveButton.setOnClickListener(positiveListener);
        }
        if (negativeButtonId!=0) {
            negativeButton = (TextView) rootView.findViewById(negativeButtonId);
            negativeButton.setOnClickListener(negativeListener);
        }
        // A tap anywhere on the root outside the buttons goes to the negative listener.
        rootView.setOnClickListener(negativeListener);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_STORE_ROOT_LAYOUT_ID, rootLayoutId);
        // An id and listener are saved only when the button was actually found and wired in
        // onCreateView.
        if (positiveButtonId != 0 && positiveButton != null) {
            outState.putInt(KEY_STORE_POSITIVE_BUTTON_ID, positiveButtonId);
            outState.putParcelable(KEY_STORE_POSITIVE_BUTTON_LISTENER, positiveListener);
        }
        if (negativeButtonId != 0 && negativeButton != null) {
            outState.putInt(KEY_STORE_NEGATIVE_BUTTON_ID, negativeButtonId);
            outState.putParcelable(KEY_STORE_NEGATIVE_BUTTON_LISTENER, negativeListener);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
}
