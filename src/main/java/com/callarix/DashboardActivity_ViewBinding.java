/*
 * Connects DashboardActivity's annotated fields to views found by id and routes taps on
 * img_add_site to onViewClicked. Binding must happen after setContentView, since lookups go
 * through the window's decor view or a given root. unbind undoes every field assignment and the
 * click listener, and may be called only once.
 */
package com.callarix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DashboardActivity_ViewBinding implements Unbinder {
  private DashboardActivity target;

  private View imgAddSiteView;

  public DashboardActivity_ViewBinding(DashboardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DashboardActivity_ViewBinding(final DashboardActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup fail with an exception naming the field and method.
    view = Utils.findRequiredView(source, R.id.img_add_site, "field 'imgAddSite' and method 'onViewClicked'");
    target.imgAddSite = Utils.castView(view, R.id.img_add_site, "field 'imgAddSite'", TextView.class);
    imgAddSiteView = view;
    // Debouncing drops further taps that arrive before the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.bacgroundIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'bacgroundIcon'", ImageView.class);
    target.rvProtectedSites = Utils.findRequiredViewAsType(source, R.id.rv_protected_sites, "field 'rvProtectedSites'", RecyclerView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.pullToRefresh, "field 'pullToRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DashboardActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAddSite = null;
    target.bacgroundIcon = null;
    target.rvProtectedSites = null;
    target.pullToRefresh = null;

    imgAddSiteView.setOnClickListener(null);
    imgAddSiteView = null;
  }
}
