/*
 * Gives typed access to the views of the widget_fear_greed layout: two ImageViews, two TextViews
 * and the root LinearLayout. bind looks up the four children, reuses the root for fgRoot, and
 * throws on the first child that is absent. Both inflate overloads end in bind.
 */
package com.green.geconomic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.green.geconomic.R;

public final class WidgetFearGreedBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final ImageView fgChart;

    public final ImageView fgGauge;

    public final TextView fgRating;

    /**
     * Points to the same LinearLayout as rootView, so either reference reaches the root.
     */
    public final LinearLayout fgRoot;

    public final TextView fgTime;

    private WidgetFearGreedBinding(LinearLayout rootView, ImageView fgChart, ImageView fgGauge,
            TextView fgRating, LinearLayout fgRoot, TextView fgTime) {
        this.rootView = rootView;
        this.fgChart = fgChart;
        this.fgGauge = fgGauge;
        this.fgRating = fgRating;
        this.fgRoot = fgRoot;
        this.fgTime = fgTime;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WidgetFearGreedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated without attaching, so the returned view is the layout root and not
     * the parent; parent must be non-null when attachToParent is true.
     */
    public static WidgetFearGreedBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.widget_fear_greed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WidgetFearGreedBinding bind(View rootView) {
        // Looks up each required view in turn; the first missing one is reported by its ID.
        int id;
        // Because id is written just before each lookup, a break leaves it holding the missing
        // child's ID for the message below.
        missingId: {
            id = R.id.fg_chart;
            ImageView fgChart = ViewBindings.findChildViewById(rootView, id);
            if (fgChart == null) {
                break missingId;
            }

            id = R.id.fg_gauge;
            ImageView fgGauge = ViewBindings.findChildViewById(rootView, id);
            if (fgGauge == null) {
                break missingId;
            }

            id = R.id.fg_rating;
            TextView fgRating = ViewBindings.findChildViewById(rootView, id);
            if (fgRating == null) {
                break missingId;
            }

            // The root is used directly rather than searched for; the cast throws
            // ClassCastException if the layout root is not a LinearLayout.
            LinearLayout fgRoot = (LinearLayout) rootView;

            id = R.id.fg_time;
            TextView fgTime = ViewBindings.findChildViewById(rootView, id);
            if (fgTime == null) {
                break missingId;
            }

            return new WidgetFearGreedBinding((LinearLayout) rootView, fgChart, fgGauge, fgRating,
                    fgRoot, fgTime);
        }
        // Example: with fg_chart, fg_gauge and fg_rating present but fg_time absent, id is
        // R.id.fg_time and the message ends with com.green.geconomic:id/fg_time.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
