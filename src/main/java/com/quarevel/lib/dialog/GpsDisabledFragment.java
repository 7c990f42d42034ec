/*
 * Adds no behaviour of its own and builds its view entirely through CustomDialogFragment, so it
 * needs the same layout id and listener setup.
 */
package com.quarevel.lib.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GpsDisabledFragment extends CustomDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final
    Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
