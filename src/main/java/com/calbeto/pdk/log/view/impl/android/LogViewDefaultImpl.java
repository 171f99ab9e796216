/*
 * Displays the most recent log message in a TextView that the constructor adds to the injected
 * player view group and keeps in front of the group's other children. log replaces the text rather
 * than appending, so only the last message is visible.
 */
package com.calbeto.pdk.log.view.impl.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbeto.pdk.log.view.api.shared.LogView;

import javax.inject.Inject;
import javax.inject.Named;

public class LogViewDefaultImpl extends TextView
    implements LogView {

    private ViewGroup parentView;

    @Inject
    public LogViewDefaultImpl(@Named("playerView") ViewGroup parentView) {
        super(parentView.getContext());
        this.parentView = parentView;
        addToParent();
    }

    @Override
    public void log(String message) {
        setText(message);
    }

    /**
     * Full width and content height. After each new sibling is added, the listener brings this
     * view back to front, so later player views never cover it. A ViewGroup holds a single
     * hierarchy listener, so setting another on the parent replaces this one.
     */
    private void addToParent() {
        parentView.addView(this, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

        final LogViewDefaultImpl impl = this;
        parentView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View viewGroup, View child) {
                if (viewGroup == parentView &&
                    child != impl) {
                    parentView.bringChildToFront(impl);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
    }
}
