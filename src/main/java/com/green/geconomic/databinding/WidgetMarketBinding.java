/*
 * Wraps the widget_market layout's view tree in one object holding typed references to its root, a
 * time label and eight rows of three text views each. Callers either inflate the layout through an
 * inflate method, which always ends in bind, or pass an already inflated view straight to bind.
 * bind looks up each child by id in a fixed order and builds the object only when every lookup
 * succeeds. The first absent id ends the search and is reported by resource name in a
 * NullPointerException. All fields are final and set once in the private constructor, so a binding
 * never changes which views it points to.
 */
package com.green.geconomic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.green.geconomic.R;

public final class WidgetMarketBinding implements ViewBinding {
  /**
   * Same object as marketRoot: bind passes the root view in for both, so getRoot and marketRoot
   * always refer to one LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout marketRoot;

  @NonNull
  public final TextView marketTime;

  /**
   * Rows 0 to 7 each have a Name, Pct and Price text view, and the digit matches the row0_ to
   * row7_ ids that bind looks up for them.
   */
  @NonNull
  public final TextView row0Name;

  @NonNull
  public final TextView row0Pct;

  @NonNull
  public final TextView row0Price;

  @NonNull
  public final TextView row1Name;

  @NonNull
  public final TextView row1Pct;

  @NonNull
  public final TextView row1Price;

  @NonNull
  public final TextView row2Name;

  @NonNull
  public final TextView row2Pct;

  @NonNull
  public final TextView row2Price;

  @NonNull
  public final TextView row3Name;

  @NonNull
  public final TextView row3Pct;

  @NonNull
  public final TextView row3Price;

  @NonNull
  public final TextView row4Name;

  @NonNull
  public final TextView row4Pct;

  @NonNull
  public final TextView row4Price;

  @NonNull
  public final TextView row5Name;

  @NonNull
  public final TextView row5Pct;

  @NonNull
  public final TextView row5Price;

  @NonNull
  public final TextView row6Name;

  @NonNull
  public final TextView row6Pct;

  @NonNull
  public final TextView row6Price;

  @NonNull
  public final TextView row7Name;

  @NonNull
  public final TextView row7Pct;

  @NonNull
  public final TextView row7Price;

  /**
   * Private, so instances only come from bind, which calls it only after every lookup has returned
   * non-null.
   */
  private WidgetMarketBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout marketRoot,
      @NonNull TextView marketTime, @NonNull TextView row0Name, @NonNull TextView row0Pct,
      @NonNull TextView row0Price, @NonNull TextView row1Name, @NonNull TextView row1Pct,
      @NonNull TextView row1Price, @NonNull TextView row2Name, @NonNull TextView row2Pct,
      @NonNull TextView row2Price, @NonNull TextView row3Name, @NonNull TextView row3Pct,
      @NonNull TextView row3Price, @NonNull TextView row4Name, @NonNull TextView row4Pct,
      @NonNull TextView row4Price, @NonNull TextView row5Name, @NonNull TextView row5Pct,
      @NonNull TextView row5Price, @NonNull TextView row6Name, @NonNull TextView row6Pct,
      @NonNull TextView row6Price, @NonNull TextView row7Name, @NonNull TextView row7Pct,
      @NonNull TextView row7Price) {
    this.rootView = rootView;
    this.marketRoot = marketRoot;
    this.marketTime = marketTime;
    this.row0Name = row0Name;
    this.row0Pct = row0Pct;
    this.row0Price = row0Price;
    this.row1Name = row1Name;
    this.row1Pct = row1Pct;
    this.row1Price = row1Price;
    this.row2Name = row2Name;
    this.row2Pct = row2Pct;
    this.row2Price = row2Price;
    this.row3Name = row3Name;
    this.row3Pct = row3Pct;
    this.row3Price = row3Price;
    this.row4Name = row4Name;
    this.row4Pct = row4Pct;
    this.row4Price = row4Price;
    this.row5Name = row5Name;
    this.row5Pct = row5Pct;
    this.row5Price = row5Price;
    this.row6Name = row6Name;
    this.row6Pct = row6Pct;
    this.row6Price = row6Price;
    this.row7Name = row7Name;
    this.row7Pct = row7Pct;
    this.row7Price = row7Price;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetMarketBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the inflated root gets no layout params from a parent and
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetMarketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is asked for. Passing the parent still
    // lets the inflater build the root's layout params from it, and the root is then added to the
    // parent separately. If attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.widget_market, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Because attachToRoot was false, inflate returned the new root itself rather than the parent,
    // so bind receives the layout's own LinearLayout.
    return bind(root);
  }

  @NonNull
  public static WidgetMarketBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break from this labeled block skips the return and falls through to the error path below,
    // with id still holding the id whose lookup came back null.
    missingId: {
      // No lookup here: the root itself serves as marketRoot. A root that is not a LinearLayout
      // therefore fails with ClassCastException before any id is checked.
      LinearLayout marketRoot = (LinearLayout) rootView;

      id = R.id.market_time;
      // findChildViewById searches the views under rootView for this id and returns null when none
      // has it. The result is assigned to TextView unchecked, so a view of another class carrying
      // this id fails with ClassCastException.
      TextView marketTime = ViewBindings.findChildViewById(rootView, id);
      if (marketTime == null) {
        break missingId;
      }

      id = R.id.row0_name;
      TextView row0Name = ViewBindings.findChildViewById(rootView, id);
      if (row0Name == null) {
        break missingId;
      }

      id = R.id.row0_pct;
      TextView row0Pct = ViewBindings.findChildViewById(rootView, id);
      if (row0Pct == null) {
        break missingId;
      }

      id = R.id.row0_price;
      TextView row0Price = ViewBindings.findChildViewById(rootView, id);
      if (row0Price == null) {
        break missingId;
      }

      id = R.id.row1_name;
      TextView row1Name = ViewBindings.findChildViewById(rootView, id);
      if (row1Name == null) {
        break missingId;
      }

      id = R.id.row1_pct;
      TextView row1Pct = ViewBindings.findChildViewById(rootView, id);
      if (row1Pct == null) {
        break missingId;
      }

      id = R.id.row1_price;
      TextView row1Price = ViewBindings.findChildViewById(rootView, id);
      if (row1Price == null) {
        break missingId;
      }

      id = R.id.row2_name;
      TextView row2Name = ViewBindings.findChildViewById(rootView, id);
      if (row2Name == null) {
        break missingId;
      }

      id = R.id.row2_pct;
      TextView row2Pct = ViewBindings.findChildViewById(rootView, id);
      if (row2Pct == null) {
        break missingId;
      }

      id = R.id.row2_price;
      TextView row2Price = ViewBindings.findChildViewById(rootView, id);
      if (row2Price == null) {
        break missingId;
      }

      id = R.id.row3_name;
      TextView row3Name = ViewBindings.findChildViewById(rootView, id);
      if (row3Name == null) {
        break missingId;
      }

      id = R.id.row3_pct;
      TextView row3Pct = ViewBindings.findChildViewById(rootView, id);
      if (row3Pct == null) {
        break missingId;
      }

      id = R.id.row3_price;
      TextView row3Price = ViewBindings.findChildViewById(rootView, id);
      if (row3Price == null) {
        break missingId;
      }

      id = R.id.row4_name;
      TextView row4Name = ViewBindings.findChildViewById(rootView, id);
      if (row4Name == null) {
        break missingId;
      }

      id = R.id.row4_pct;
      TextView row4Pct = ViewBindings.findChildViewById(rootView, id);
      if (row4Pct == null) {
        break missingId;
      }

      id = R.id.row4_price;
      TextView row4Price = ViewBindings.findChildViewById(rootView, id);
      if (row4Price == null) {
        break missingId;
      }

      id = R.id.row5_name;
      TextView row5Name = ViewBindings.findChildViewById(rootView, id);
      if (row5Name == null) {
        break missingId;
      }

      id = R.id.row5_pct;
      TextView row5Pct = ViewBindings.findChildViewById(rootView, id);
      if (row5Pct == null) {
        break missingId;
      }

      id = R.id.row5_price;
      TextView row5Price = ViewBindings.findChildViewById(rootView, id);
      if (row5Price == null) {
        break missingId;
      }

      id = R.id.row6_name;
      TextView row6Name = ViewBindings.findChildViewById(rootView, id);
      if (row6Name == null) {
        break missingId;
      }

      id = R.id.row6_pct;
      TextView row6Pct = ViewBindings.findChildViewById(rootView, id);
      if (row6Pct == null) {
        break missingId;
      }

      id = R.id.row6_price;
      TextView row6Price = ViewBindings.findChildViewById(rootView, id);
      if (row6Price == null) {
        break missingId;
      }

      id = R.id.row7_name;
      TextView row7Name = ViewBindings.findChildViewById(rootView, id);
      if (row7Name == null) {
        break missingId;
      }

      id = R.id.row7_pct;
      TextView row7Pct = ViewBindings.findChildViewById(rootView, id);
      if (row7Pct == null) {
        break missingId;
      }

      id = R.id.row7_price;
      TextView row7Price = ViewBindings.findChildViewById(rootView, id);
      if (row7Price == null) {
        // Reaching the return below means all 25 child ids were found: market_time plus three for
        // each of eight rows.
        break missingId;
      }

      return new WidgetMarketBinding((LinearLayout) rootView, marketRoot, marketTime, row0Name,
          row0Pct, row0Price, row1Name, row1Pct, row1Price, row2Name, row2Pct, row2Price, row3Name,
          row3Pct, row3Price, row4Name, row4Pct, row4Price, row5Name, row5Pct, row5Price, row6Name,
          row6Pct, row6Price, row7Name, row7Pct, row7Price);
    }
    // Turns the numeric id into its full resource name. For example, if row3_pct is absent, the
    // search stops there and the message ends with the package-qualified name ending in
    // id/row3_pct.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, because ids after it are never tried.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
