/*
 * Binds the views of the activity_main layout to typed fields, so callers reach them without
 * repeated ID lookups. Both inflate overloads build the view tree and pass it to bind. bind
 * resolves every required child and either returns a fully populated instance or throws on the
 * first child it cannot find. The root must be a ScrollView, and the instance holds plain
 * references with no other state.
 */
package com.green.geconomic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.green.geconomic.R;

public final class ActivityMainBinding implements ViewBinding {

    /**
     * Kept private and returned through getRoot, which narrows the interface's return type to
     * ScrollView.
     */
    private final ScrollView rootView;

    public final TextView badgeFg;

    public final TextView badgeFred;

    public final TextView badgeMarket;

    public final Button btnStart;

    public final View dotFg;

    public final View dotFred;

    public final View dotMarket;

    public final TextView tvStatus;

    private ActivityMainBinding(ScrollView rootView, TextView badgeFg, TextView badgeFred,
            TextView badgeMarket, Button btnStart, View dotFg, View dotFred, View dotMarket,
            TextView tvStatus) {
        this.rootView = rootView;
        this.badgeFg = badgeFg;
        this.badgeFred = badgeFred;
        this.badgeMarket = badgeMarket;
        this.btnStart = btnStart;
        this.dotFg = dotFg;
        this.dotFred = dotFred;
        this.dotMarket = dotMarket;
        this.tvStatus = tvStatus;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * With a null parent the inflater has no container to build layout params for, and nothing is
     * attached, so the caller must add getRoot() to a hierarchy itself.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflation always runs detached and the view is added afterwards, because with
        // attachToRoot true the inflater would return the parent instead of the new root, and bind
        // would search the wrong tree; parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        // Looks up each required view in turn; the first missing one is reported by its ID.
        int id;
        // id is assigned just before each lookup, so when a lookup returns null and breaks out of
        // this block, id still holds the ID of that missing view and the later lookups are
        // skipped.
        missingId: {
            id = R.id.badge_fg;
            TextView badgeFg = ViewBindings.findChildViewById(rootView, id);
            if (badgeFg == null) {
                break missingId;
            }

            id = R.id.badge_fred;
            TextView badgeFred = ViewBindings.findChildViewById(rootView, id);
            if (badgeFred == null) {
                break missingId;
            }

            id = R.id.badge_market;
            TextView badgeMarket = ViewBindings.findChildViewById(rootView, id);
            if (badgeMarket == null) {
                break missingId;
            }

            id = R.id.btn_start;
            Button btnStart = ViewBindings.findChildViewById(rootView, id);
            if (btnStart == null) {
                break missingId;
            }

            id = R.id.dot_fg;
            View dotFg = ViewBindings.findChildViewById(rootView, id);
            if (dotFg == null) {
                break missingId;
            }

            id = R.id.dot_fred;
            View dotFred = ViewBindings.findChildViewById(rootView, id);
            if (dotFred == null) {
                break missingId;
            }

            id = R.id.dot_market;
            View dotMarket = ViewBindings.findChildViewById(rootView, id);
            if (dotMarket == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded; the cast throws ClassCastException if
            // the root view is not a ScrollView.
            return new ActivityMainBinding((ScrollView) rootView, badgeFg, badgeFred, badgeMarket,
                    btnStart, dotFg, dotFred, dotMarket, tvStatus);
        }
        // getResourceName turns the numeric ID into its full name for the message, for example
        // com.green.geconomic:id/tv_status when that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
