/*
 * A horizontal (orientation 0), non-reversed LinearLayoutManager built with a null context through
 * its protected constructor.
 */
package ru.velralin.recyclerviewextensions;

import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {

    static {
        new PointF(0.0F, 0.0F);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        throw null;
    }

    protected SmoothScrollLinearLayoutManager() {
        super(null, 0, false);
    }
}
