/*
 * Binds the activity's views for ButterKnife. The constructor looks up each view by id, casts it
 * to its field's type, stores it in the activity and sends back-button clicks to onViewClicked.
 * unbind clears those fields and the click listener, and it may run only once per binding.
 */
package com.callarix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callarix.camera.CameraSourcePreview;

public class BarcodeCaptureActivity_ViewBinding implements Unbinder {
  private BarcodeCaptureActivity target;

  private View imgBackView;

  @UiThread
  public BarcodeCaptureActivity_ViewBinding(BarcodeCaptureActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BarcodeCaptureActivity_ViewBinding(final BarcodeCaptureActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // Rapid repeated clicks are collapsed, so onViewClicked receives each burst once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.viewHeader = Utils.findRequiredView(source, R.id.view_header, "field 'viewHeader'");
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.camera_source_preview, "field 'mPreview'", CameraSourcePreview.class);
    target.imgQrScanner = Utils.findRequiredViewAsType(source, R.id.img_qr_scanner, "field 'imgQrScanner'", ImageView.class);
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txtMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    BarcodeCaptureActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.viewHeader = null;
    target.mPreview = null;
    target.imgQrScanner = null;
    target.txtMessage = null;

    // imgBackView is kept only so its listener can be removed, which drops the listener's
    // reference to the activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
