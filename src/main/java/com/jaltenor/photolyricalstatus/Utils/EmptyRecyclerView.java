/*
 * Adds no behaviour to RecyclerView. The three constructors pass their arguments straight through,
 * so the view can be built in code or inflated from XML, with or without a default style.
 */
package com.jaltenor.photolyricalstatus.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The strip of selected images; a RecyclerView that may be empty.
 */
public class EmptyRecyclerView extends RecyclerView {
    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
