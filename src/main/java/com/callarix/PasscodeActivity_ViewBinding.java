/*
 * Binds twenty-five views of the passcode layout into fields of a PasscodeActivity and wires
 * twelve of them, the back image and eleven keypad keys, to the activity's single onViewClicked
 * handler. All lookups happen in the constructor, so the layout must already be inflated when the
 * binding is built. The unbind call reverses the work: it nulls every bound field on the activity
 * and detaches each click listener, and it may run only once per binding.
 */
package com.callarix;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PasscodeActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills; unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private PasscodeActivity target;

  /**
   * Untyped references to each clickable view, kept apart from the activity's typed fields so
   * unbind can still remove their listeners after those fields are nulled.
   */
  private View imgBackView;

  private View txtOneView;

  private View txtTwoView;

  private View txtThreeView;

  private View txtFourView;

  private View txtFiveView;

  private View txtSixView;

  private View txtSevenView;

  private View txtEightView;

  private View txtNineView;

  private View txtZeroView;

  private View txtDeleteView;

  /**
   * Uses the window's decor view as the search root, so a view anywhere in the activity's window
   * hierarchy can be found by id.
   */
  public PasscodeActivity_ViewBinding(PasscodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException, naming the quoted field in its message,
   * when the id is absent or the view has another type; construction then stops partway, with
   * fields bound before the failure already set on the target.
   */
  public PasscodeActivity_ViewBinding(final PasscodeActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: found once untyped, cast for the typed field, then stored in
    // its raw field and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // DebouncingOnClickListener ignores a click that arrives before its pending re-enable has run
    // on the main thread, so a fast double tap reaches onViewClicked once; the debounce state is
    // shared across all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only views are looked up and cast in one step and get no listener, so unbind only
    // nulls their fields.
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    target.txtCreatePasswordTitle = Utils.findRequiredViewAsType(source, R.id.txt_create_password_title, "field 'txtCreatePasswordTitle'", TextView.class);
    target.txtCreatePasswordMsg = Utils.findRequiredViewAsType(source, R.id.txt_create_password_msg, "field 'txtCreatePasswordMsg'", TextView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img_2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img_3, "field 'img3'", ImageView.class);
    target.img4 = Utils.findRequiredViewAsType(source, R.id.img_4, "field 'img4'", ImageView.class);
    target.img5 = Utils.findRequiredViewAsType(source, R.id.img_5, "field 'img5'", ImageView.class);
    target.img6 = Utils.findRequiredViewAsType(source, R.id.img_6, "field 'img6'", ImageView.class);
    target.llInputPin = Utils.findRequiredViewAsType(source, R.id.ll_input_pin, "field 'llInputPin'", LinearLayout.class);
    // Each keypad key, like the back image, sends its click to the same onViewClicked, so that
    // method must tell keys apart by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.txt_one, "field 'txtOne' and method 'onViewClicked'");
    target.txtOne = Utils.castView(view, R.id.txt_one, "field 'txtOne'", TextView.class);
    txtOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_two, "field 'txtTwo' and method 'onViewClicked'");
    target.txtTwo = Utils.castView(view, R.id.txt_two, "field 'txtTwo'", TextView.class);
    txtTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_three, "field 'txtThree' and method 'onViewClicked'");
    target.txtThree = Utils.castView(view, R.id.txt_three, "field 'txtThree'", TextView.class);
    txtThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_four, "field 'txtFour' and method 'onViewClicked'");
    target.txtFour = Utils.castView(view, R.id.txt_four, "field 'txtFour'", TextView.class);
    txtFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_five, "field 'txtFive' and method 'onViewClicked'");
    target.txtFive = Utils.castView(view, R.id.txt_five, "field 'txtFive'", TextView.class);
    txtFiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_six, "field 'txtSix' and method 'onViewClicked'");
    target.txtSix = Utils.castView(view, R.id.txt_six, "field 'txtSix'", TextView.class);
    txtSixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_seven, "field 'txtSeven' and method 'onViewClicked'");
    target.txtSeven = Utils.castView(view, R.id.txt_seven, "field 'txtSeven'", TextView.class);
    txtSevenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_eight, "field 'txtEight' and method 'onViewClicked'");
    target.txtEight = Utils.castView(view, R.id.txt_eight, "field 'txtEight'", TextView.class);
    txtEightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_nine, "field 'txtNine' and method 'onViewClicked'");
    target.txtNine = Utils.castView(view, R.id.txt_nine, "field 'txtNine'", TextView.class);
    txtNineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_zero, "field 'txtZero' and method 'onViewClicked'");
    target.txtZero = Utils.castView(view, R.id.txt_zero, "field 'txtZero'", TextView.class);
    txtZeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The delete key goes through the same handler as the digit keys; nothing in the binding
    // distinguishes it.
    view = Utils.findRequiredView(source, R.id.txt_delete, "field 'txtDelete' and method 'onViewClicked'");
    target.txtDelete = Utils.castView(view, R.id.txt_delete, "field 'txtDelete'", TextView.class);
    txtDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llNumberPad = Utils.findRequiredViewAsType(source, R.id.ll_number_pad, "field 'llNumberPad'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    // Reading and then clearing this.target before anything else makes a second unbind throw
    // instead of nulling fields again.
    PasscodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all twenty-five bound fields so the activity no longer holds view references once
    // unbound.
    target.imgBack = null;
    target.llHeader = null;
    target.txtCreatePasswordTitle = null;
    target.txtCreatePasswordMsg = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.img4 = null;
    target.img5 = null;
    target.img6 = null;
    target.llInputPin = null;
    target.txtOne = null;
    target.txtTwo = null;
    target.txtThree = null;
    target.txtFour = null;
    target.txtFive = null;
    target.txtSix = null;
    target.txtSeven = null;
    target.txtEight = null;
    target.txtNine = null;
    target.txtZero = null;
    target.txtDelete = null;
    target.llNumberPad = null;
    target.llContent = null;
    target.scrollView = null;

    // Detaching the listeners drops the anonymous classes, which capture target, from the views;
    // the raw view references are then released as well.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    txtOneView.setOnClickListener(null);
    txtOneView = null;
    txtTwoView.setOnClickListener(null);
    txtTwoView = null;
    txtThreeView.setOnClickListener(null);
    txtThreeView = null;
    txtFourView.setOnClickListener(null);
    txtFourView = null;
    txtFiveView.setOnClickListener(null);
    txtFiveView = null;
    txtSixView.setOnClickListener(null);
    txtSixView = null;
    txtSevenView.setOnClickListener(null);
    txtSevenView = null;
    txtEightView.setOnClickListener(null);
    txtEightView = null;
    txtNineView.setOnClickListener(null);
    txtNineView = null;
    txtZeroView.setOnClickListener(null);
    txtZeroView = null;
    txtDeleteView.setOnClickListener(null);
    txtDeleteView = null;
  }
}
