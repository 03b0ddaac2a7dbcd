/*
 * Connects LoginConsentActivity's view fields and click handler to the views in its layout, and
 * undoes that on unbind. The constructor looks up each view by ID, casts it to the field's type
 * and stores it in the activity. The three clickable views also get a listener that forwards to
 * onViewClicked. unbind clears the same fields and listeners, so the activity's views and this
 * binding stop referring to each other.
 */
package com.callarix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginConsentActivity_ViewBinding implements Unbinder {
  private LoginConsentActivity target;

  private View showDetailsView;
  private View imgRejectView;
  private View imgApproveView;

  /**
   * Uses the window's decor view as the root of the search, so it has to run after setContentView,
   * as the activity's onCreate does.
   */
  public LoginConsentActivity_ViewBinding(LoginConsentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginConsentActivity_ViewBinding(final LoginConsentActivity target, View source) {
    this.target = target;

    View view;
    // A missing ID or a wrong view type makes the lookup throw, and the quoted text names the
    // field in that error.
    target.imgClientLogoImage = Utils.findRequiredViewAsType(source, R.id.lc_img_client_logoimage, "field 'imgClientLogoImage'", ImageView.class);
    target.txtVerificationRequestTitle = Utils.findRequiredViewAsType(source, R.id.lc_txt_verification_title, "field 'txtVerificationRequestTitle'", TextView.class);
    target.txtCompanyName = Utils.findRequiredViewAsType(source, R.id.lc_txt_company_name, "field 'txtCompanyName'", TextView.class);
    target.txt_loginrequestdetails = Utils.findRequiredViewAsType(source, R.id.lc_txt_loginrequestdetails, "field 'txt_loginrequestdetails'", TextView.class);
    view = Utils.findRequiredView(source, R.id.show_details, "field 'show_details' and method 'onViewClicked'");
    target.show_details = Utils.castView(view, R.id.show_details, "field 'show_details'", TextView.class);
    showDetailsView = view;
    // The debouncing listener drops a second click that arrives right after the first, so a quick
    // double tap on approve or reject reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.lc_nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.lc_img_reject, "field 'imgReject' and method 'onViewClicked'");
    target.imgReject = Utils.castView(view, R.id.lc_img_reject, "field 'imgReject'", ImageView.class);
    imgRejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lc_img_approve, "field 'imgApprove' and method 'onViewClicked'");
    target.imgApprove = Utils.castView(view, R.id.lc_img_approve, "field 'imgApprove'", ImageView.class);
    imgApproveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtAccountNumber = Utils.findRequiredViewAsType(source, R.id.acc_name, "field 'txtAccountNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginConsentActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClientLogoImage = null;
    target.txtVerificationRequestTitle = null;
    target.txtCompanyName = null;
    target.txt_loginrequestdetails = null;
    target.show_details = null;
    target.nestedScrollView = null;
    target.imgReject = null;
    target.imgApprove = null;
    target.txtAccountNumber = null;

    // Listeners are removed from the held views so they no longer refer to the activity.
    showDetailsView.setOnClickListener(null);
    showDetailsView = null;
    imgRejectView.setOnClickListener(null);
    imgRejectView = null;
    imgApproveView.setOnClickListener(null);
    imgApproveView = null;
  }
}
