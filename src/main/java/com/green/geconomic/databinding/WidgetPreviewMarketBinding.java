/*
 * Wraps the widget_preview_market layout in a binding that holds just its FrameLayout root, with
 * no references to child views. Inflating goes through bind, which throws on a null root and casts
 * the rest to FrameLayout.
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

public final class WidgetPreviewMarketBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private WidgetPreviewMarketBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPreviewMarketBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPreviewMarketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_preview_market, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPreviewMarketBinding bind(@NonNull View rootView) {
    // Explicit because a null root would otherwise pass the cast and be stored silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new WidgetPreviewMarketBinding((FrameLayout) rootView);
  }
}
