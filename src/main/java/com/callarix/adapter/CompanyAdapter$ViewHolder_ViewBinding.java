/*
 * Binds the views of one company row to the fields of CompanyAdapter.ViewHolder and sends clicks
 * on the row container to the holder's onViewClicked. unbind undoes both. It may run only once,
 * because a second call finds target null and throws.
 */
package com.callarix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callarix.R;

public class CompanyAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null here marks the bindings as already cleared.
   */
  private CompanyAdapter.ViewHolder target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View viewItemProtectedSite;

  public CompanyAdapter$ViewHolder_ViewBinding(final CompanyAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and its
    // description string names the field in the error.
    target.imgProtectedSite = Utils.findRequiredViewAsType(source, R.id.img_protected_site, "field 'imgProtectedSite'", ImageView.class);
    target.viewIndicator = Utils.findRequiredView(source, R.id.view_indicator, "field 'viewIndicator'");
    target.txtCompanyName = Utils.findRequiredViewAsType(source, R.id.txt_company_name, "field 'txtCompanyName'", TextView.class);
    target.txtAccountNumber = Utils.findRequiredViewAsType(source, R.id.txt_account_number, "field 'txtAccountNumber'", TextView.class);
    target.txtLastSeen = Utils.findRequiredViewAsType(source, R.id.txt_last_seen, "field 'txtLastSeen'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    // One lookup serves both the field and the click target, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.item_protected_site, "field 'itemProtectedSite' and method 'onViewClicked'");
    target.itemProtectedSite = Utils.castView(view, R.id.item_protected_site, "field 'itemProtectedSite'", LinearLayout.class);
    viewItemProtectedSite = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CompanyAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call fails at the check above.
    this.target = null;

    target.imgProtectedSite = null;
    target.viewIndicator = null;
    target.txtCompanyName = null;
    target.txtAccountNumber = null;
    target.txtLastSeen = null;
    target.llContent = null;
    target.itemProtectedSite = null;

    viewItemProtectedSite.setOnClickListener(null);
    viewItemProtectedSite = null;
  }
}
