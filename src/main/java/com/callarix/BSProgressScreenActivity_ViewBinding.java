/*
 * Links the progress activity's bound fields and click method to views found under a root view,
 * and undoes that link in unbind. The one-argument constructor uses the window's decor view as
 * that root. The back image, response image, title text and response panel each get a click
 * listener that forwards to onViewClicked. These four views are also kept in fields so unbind can
 * remove their listeners.
 */
package com.callarix;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.droidsonroids.gif.GifImageView;

public class BSProgressScreenActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the marker that the bindings are already cleared.
   */
  private BSProgressScreenActivity target;

  private View imgBackClickView;

  private View imgResponseStatusClickView;

  private View txtTitleStatusClickView;

  private View rlResponseStatusClickView;

  public BSProgressScreenActivity_ViewBinding(BSProgressScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BSProgressScreenActivity_ViewBinding(final BSProgressScreenActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackClickView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before passing the view to
    // onViewClicked, so a double tap does not run the switch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Fields without a click binding are looked up and cast in one step. A view of the wrong type
    // fails here, naming the field.
    target.viewHeader = Utils.findRequiredView(source, R.id.view_header, "field 'viewHeader'");
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
    target.txtProcessing = Utils.findRequiredViewAsType(source, R.id.txt_processing, "field 'txtProcessing'", TextView.class);
    target.imgLoader = Utils.findRequiredViewAsType(source, R.id.img_loader, "field 'imgLoader'", GifImageView.class);
    target.rlProcessingView = Utils.findRequiredViewAsType(source, R.id.rl_processing_view, "field 'rlProcessingView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_response_status, "field 'imgResponseStatus' and method 'onViewClicked'");
    target.imgResponseStatus = Utils.castView(view, R.id.img_response_status, "field 'imgResponseStatus'", ImageView.class);
    imgResponseStatusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_title_status, "field 'txtTitleStatus' and method 'onViewClicked'");
    target.txtTitleStatus = Utils.castView(view, R.id.txt_title_status, "field 'txtTitleStatus'", TextView.class);
    txtTitleStatusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtMessageStatus = Utils.findRequiredViewAsType(source, R.id.txt_message_status, "field 'txtMessageStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_response_status, "field 'rlResponseStatus' and method 'onViewClicked'");
    target.rlResponseStatus = Utils.castView(view, R.id.rl_response_status, "field 'rlResponseStatus'", RelativeLayout.class);
    rlResponseStatusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cvStatusMessage = Utils.findRequiredViewAsType(source, R.id.cv_status_message, "field 'cvStatusMessage'", CardView.class);
  }

  @Override
  public void unbind() {
    BSProgressScreenActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.viewHeader = null;
    target.rlHeader = null;
    target.txtProcessing = null;
    target.imgLoader = null;
    target.rlProcessingView = null;
    target.imgResponseStatus = null;
    target.txtTitleStatus = null;
    target.txtMessageStatus = null;
    target.rlResponseStatus = null;
    target.cvStatusMessage = null;

    // Removing the listeners drops their references to the activity, since each anonymous listener
    // captures the target.
    imgBackClickView.setOnClickListener(null);
    imgBackClickView = null;
    imgResponseStatusClickView.setOnClickListener(null);
    imgResponseStatusClickView = null;
    txtTitleStatusClickView.setOnClickListener(null);
    txtTitleStatusClickView = null;
    rlResponseStatusClickView.setOnClickListener(null);
    rlResponseStatusClickView = null;
  }
}
