/*
 * Wraps the widget_preview_fear_greed layout in a binding that holds only its root, which must be
 * a FrameLayout, and no child views. Both inflate methods build the view and hand it to bind,
 * which checks the root for null and casts it.
 */
package com.green.geconomic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.green.geconomic.R;

public final class WidgetPreviewFearGreedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private WidgetPreviewFearGreedBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPreviewFearGreedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPreviewFearGreedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_preview_fear_greed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPreviewFearGreedBinding bind(@NonNull View rootView) {
    // A cast of null would succeed, so this check is what keeps a null root from ending up inside
    // a binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new WidgetPreviewFearGreedBinding((FrameLayout) rootView);
  }
}
