/*
 * Binds WelcomeActivity's viewPager and pageIndicatorView fields to views found by id under a
 * source view (by default the window's decor view) and sets them back to null in unbind.
 */
package com.callarix;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callarix.helper.CustomViewPager;
import com.callarix.helper.pageindicatorview.PageIndicatorView;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
        this.target = target;
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
        target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.page_indicator_view, "field 'pageIndicatorView'", PageIndicatorView.class);
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws. The activity's fields are
        // cleared only after target is detached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.pageIndicatorView = null;
    }
}
