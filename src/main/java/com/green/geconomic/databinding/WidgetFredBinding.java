/*
 * Gives typed access to the views of the widget_fred layout: fourteen pairs of TextViews with _val
 * and _chg suffixes, a fredTime TextView, and the root LinearLayout. Both inflate overloads
 * inflate the layout and hand the result to bind. bind resolves the twenty-nine child TextViews
 * one by one in alphabetical ID order and takes the root itself as fredRoot. It then either builds
 * an instance through the private constructor or throws, naming the first missing ID. The instance
 * only holds references and keeps no other state.
 */
package com.green.geconomic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.green.geconomic.R;

public final class WidgetFredBinding implements ViewBinding {

    /**
     * Returned by getRoot with the narrowed type LinearLayout; fredRoot below points to the same
     * object.
     */
    private final LinearLayout rootView;

    /**
     * Each key has a _chg field paired with a _val field, and the fields, the constructor and bind
     * all list these pairs in the same alphabetical order, so an added or removed key has to be
     * changed in all three places.
     */
    public final TextView fred10yChg;

    public final TextView fred10yVal;

    public final TextView fred2yChg;

    public final TextView fred2yVal;

    public final TextView fredDxyChg;

    public final TextView fredDxyVal;

    public final TextView fredFedChg;

    public final TextView fredFedVal;

    public final TextView fredHyChg;

    public final TextView fredHyVal;

    public final TextView fredM2Chg;

    public final TextView fredM2Val;

    public final TextView fredMmfChg;

    public final TextView fredMmfVal;

    public final TextView fredNetliqChg;

    public final TextView fredNetliqVal;

    public final TextView fredRepoChg;

    public final TextView fredRepoVal;

    /**
     * Same object as rootView, exposed publicly under its layout ID name.
     */
    public final LinearLayout fredRoot;

    public final TextView fredRrpChg;

    public final TextView fredRrpVal;

    public final TextView fredSofrChg;

    public final TextView fredSofrVal;

    public final TextView fredStressChg;

    public final TextView fredStressVal;

    public final TextView fredTgaChg;

    public final TextView fredTgaVal;

    /**
     * The only child TextView without a _val/_chg partner.
     */
    public final TextView fredTime;

    public final TextView fredVixChg;

    public final TextView fredVixVal;

    /**
     * All but two parameters are TextView, so an argument placed out of order still compiles and
     * wires a field to the wrong view; the list follows the same alphabetical order as the fields
     * and bind.
     */
    private WidgetFredBinding(LinearLayout rootView, TextView fred10yChg, TextView fred10yVal,
            TextView fred2yChg, TextView fred2yVal, TextView fredDxyChg, TextView fredDxyVal,
            TextView fredFedChg, TextView fredFedVal, TextView fredHyChg, TextView fredHyVal,
            TextView fredM2Chg, TextView fredM2Val, TextView fredMmfChg, TextView fredMmfVal,
            TextView fredNetliqChg, TextView fredNetliqVal, TextView fredRepoChg,
            TextView fredRepoVal, LinearLayout fredRoot, TextView fredRrpChg, TextView fredRrpVal,
            TextView fredSofrChg, TextView fredSofrVal, TextView fredStressChg,
            TextView fredStressVal, TextView fredTgaChg, TextView fredTgaVal, TextView fredTime,
            TextView fredVixChg, TextView fredVixVal) {
        // Only assignments happen here and nothing checks for null, so the non-null guarantee
        // comes entirely from bind, the only caller.
        this.rootView = rootView;
        this.fred10yChg = fred10yChg;
        this.fred10yVal = fred10yVal;
        this.fred2yChg = fred2yChg;
        this.fred2yVal = fred2yVal;
        this.fredDxyChg = fredDxyChg;
        this.fredDxyVal = fredDxyVal;
        this.fredFedChg = fredFedChg;
        this.fredFedVal = fredFedVal;
        this.fredHyChg = fredHyChg;
        this.fredHyVal = fredHyVal;
        this.fredM2Chg = fredM2Chg;
        this.fredM2Val = fredM2Val;
        this.fredMmfChg = fredMmfChg;
        this.fredMmfVal = fredMmfVal;
        this.fredNetliqChg = fredNetliqChg;
        this.fredNetliqVal = fredNetliqVal;
        this.fredRepoChg = fredRepoChg;
        this.fredRepoVal = fredRepoVal;
        this.fredRoot = fredRoot;
        this.fredRrpChg = fredRrpChg;
        this.fredRrpVal = fredRrpVal;
        this.fredSofrChg = fredSofrChg;
        this.fredSofrVal = fredSofrVal;
        this.fredStressChg = fredStressChg;
        this.fredStressVal = fredStressVal;
        this.fredTgaChg = fredTgaChg;
        this.fredTgaVal = fredTgaVal;
        this.fredTime = fredTime;
        this.fredVixChg = fredVixChg;
        this.fredVixVal = fredVixVal;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayout, so callers need no cast.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent and no attachment; the caller must attach getRoot()
     * itself.
     */
    public static WidgetFredBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WidgetFredBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false even when attaching, because with true the inflater would
        // return the parent instead of the new root, and bind would then search the wrong tree.
        View root = inflater.inflate(R.layout.widget_fred, parent, false);
        // A null parent with attachToParent true throws NullPointerException at addView, after the
        // layout has already been inflated.
        if (attachToParent) {
            parent.addView(root);
        }
        // If attachToParent was true, the root is already in parent by the time bind runs, so it
        // stays attached even when bind throws.
        return bind(root);
    }

    /**
     * rootView must be the LinearLayout root of widget_fred; any other view either fails a lookup
     * or fails the LinearLayout cast.
     */
    public static WidgetFredBinding bind(View rootView) {
        // Looks up each required view in turn; the first missing one is reported by its ID.
        int id;
        // id is written before every lookup, so a break out of this block leaves it naming the
        // first TextView that came back null.
        missingId: {
            // Because lookups run in alphabetical ID order, when several views are missing the
            // error names the alphabetically first one, for example fred_10y_chg ahead of
            // fred_vix_val.
            id = R.id.fred_10y_chg;
            TextView fred10yChg = ViewBindings.findChildViewById(rootView, id);
            if (fred10yChg == null) {
                break missingId;
            }

            id = R.id.fred_10y_val;
            TextView fred10yVal = ViewBindings.findChildViewById(rootView, id);
            if (fred10yVal == null) {
                break missingId;
            }

            id = R.id.fred_2y_chg;
            TextView fred2yChg = ViewBindings.findChildViewById(rootView, id);
            if (fred2yChg == null) {
                break missingId;
            }

            id = R.id.fred_2y_val;
            TextView fred2yVal = ViewBindings.findChildViewById(rootView, id);
            if (fred2yVal == null) {
                break missingId;
            }

            id = R.id.fred_dxy_chg;
            TextView fredDxyChg = ViewBindings.findChildViewById(rootView, id);
            if (fredDxyChg == null) {
                break missingId;
            }

            id = R.id.fred_dxy_val;
            TextView fredDxyVal = ViewBindings.findChildViewById(rootView, id);
            if (fredDxyVal == null) {
                break missingId;
            }

            id = R.id.fred_fed_chg;
            TextView fredFedChg = ViewBindings.findChildViewById(rootView, id);
            if (fredFedChg == null) {
                break missingId;
            }

            id = R.id.fred_fed_val;
            TextView fredFedVal = ViewBindings.findChildViewById(rootView, id);
            if (fredFedVal == null) {
                break missingId;
            }

            id = R.id.fred_hy_chg;
            TextView fredHyChg = ViewBindings.findChildViewById(rootView, id);
            if (fredHyChg == null) {
                break missingId;
            }

            id = R.id.fred_hy_val;
            TextView fredHyVal = ViewBindings.findChildViewById(rootView, id);
            if (fredHyVal == null) {
                break missingId;
            }

            id = R.id.fred_m2_chg;
            TextView fredM2Chg = ViewBindings.findChildViewById(rootView, id);
            if (fredM2Chg == null) {
                break missingId;
            }

            id = R.id.fred_m2_val;
            TextView fredM2Val = ViewBindings.findChildViewById(rootView, id);
            if (fredM2Val == null) {
                break missingId;
            }

            id = R.id.fred_mmf_chg;
            TextView fredMmfChg = ViewBindings.findChildViewById(rootView, id);
            if (fredMmfChg == null) {
                break missingId;
            }

            id = R.id.fred_mmf_val;
            TextView fredMmfVal = ViewBindings.findChildViewById(rootView, id);
            if (fredMmfVal == null) {
                break missingId;
            }

            id = R.id.fred_netliq_chg;
            TextView fredNetliqChg = ViewBindings.findChildViewById(rootView, id);
            if (fredNetliqChg == null) {
                break missingId;
            }

            id = R.id.fred_netliq_val;
            TextView fredNetliqVal = ViewBindings.findChildViewById(rootView, id);
            if (fredNetliqVal == null) {
                break missingId;
            }

            id = R.id.fred_repo_chg;
            TextView fredRepoChg = ViewBindings.findChildViewById(rootView, id);
            if (fredRepoChg == null) {
                break missingId;
            }

            id = R.id.fred_repo_val;
            TextView fredRepoVal = ViewBindings.findChildViewById(rootView, id);
            if (fredRepoVal == null) {
                break missingId;
            }

            // fred_root is the root view itself, so it is cast rather than searched for; if the
            // root is not a LinearLayout, this throws ClassCastException once the eighteen lookups
            // above succeed, before any later lookup can report a missing ID.
            LinearLayout fredRoot = (LinearLayout) rootView;

            id = R.id.fred_rrp_chg;
            TextView fredRrpChg = ViewBindings.findChildViewById(rootView, id);
            if (fredRrpChg == null) {
                break missingId;
            }

            id = R.id.fred_rrp_val;
            TextView fredRrpVal = ViewBindings.findChildViewById(rootView, id);
            if (fredRrpVal == null) {
                break missingId;
            }

            id = R.id.fred_sofr_chg;
            TextView fredSofrChg = ViewBindings.findChildViewById(rootView, id);
            if (fredSofrChg == null) {
                break missingId;
            }

            id = R.id.fred_sofr_val;
            TextView fredSofrVal = ViewBindings.findChildViewById(rootView, id);
            if (fredSofrVal == null) {
                break missingId;
            }

            id = R.id.fred_stress_chg;
            TextView fredStressChg = ViewBindings.findChildViewById(rootView, id);
            if (fredStressChg == null) {
                break missingId;
            }

            id = R.id.fred_stress_val;
            TextView fredStressVal = ViewBindings.findChildViewById(rootView, id);
            if (fredStressVal == null) {
                break missingId;
            }

            id = R.id.fred_tga_chg;
            TextView fredTgaChg = ViewBindings.findChildViewById(rootView, id);
            if (fredTgaChg == null) {
                break missingId;
            }

            id = R.id.fred_tga_val;
            TextView fredTgaVal = ViewBindings.findChildViewById(rootView, id);
            if (fredTgaVal == null) {
                break missingId;
            }

            id = R.id.fred_time;
            TextView fredTime = ViewBindings.findChildViewById(rootView, id);
            if (fredTime == null) {
                break missingId;
            }

            id = R.id.fred_vix_chg;
            TextView fredVixChg = ViewBindings.findChildViewById(rootView, id);
            if (fredVixChg == null) {
                break missingId;
            }

            id = R.id.fred_vix_val;
            TextView fredVixVal = ViewBindings.findChildViewById(rootView, id);
            if (fredVixVal == null) {
                break missingId;
            }

            // Reached only after all twenty-nine lookups return non-null views; the root is passed
            // twice, once as rootView and once as fredRoot.
            return new WidgetFredBinding((LinearLayout) rootView, fred10yChg, fred10yVal, fred2yChg,
                    fred2yVal, fredDxyChg, fredDxyVal, fredFedChg, fredFedVal, fredHyChg, fredHyVal,
                    fredM2Chg, fredM2Val, fredMmfChg, fredMmfVal, fredNetliqChg, fredNetliqVal,
                    fredRepoChg, fredRepoVal, fredRoot, fredRrpChg, fredRrpVal, fredSofrChg,
                    fredSofrVal, fredStressChg, fredStressVal, fredTgaChg, fredTgaVal, fredTime,
                    fredVixChg, fredVixVal);
        }
        // getResourceName yields the full name, for example com.green.geconomic:id/fred_tga_val
        // when that view is absent, and throws Resources.NotFoundException if the ID has no name.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure surfaces as a NullPointerException with the name appended, so a caller that
        // wants to recover from a mismatched layout must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
