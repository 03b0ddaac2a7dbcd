/*
 * Supplies ViewPager pages from a WelcomeModel list: each page shows the model's image, title and
 * message. The page index decides the extra controls. Page 0 renames the next button, page 1 shows
 * the name, email and mobile fields, and page 2 shows the create-password control plus the next
 * button only when fingerprint is available. Both buttons carry the model and position in tags and
 * share one caller listener, which can tell them apart by those tags. Because getItemPosition
 * returns POSITION_NONE, every notifyDataSetChanged rebuilds all pages.
 */
package com.callarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.callarix.Biometric.BiometricUtils;
import com.callarix.R;
import com.callarix.model.WelcomeModel;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class WelcomeAdapter extends PagerAdapter {

    private static final String LOG_TAG = WelcomeAdapter.class.getSimpleName();
    private LayoutInflater m_layoutInflater;
    private ArrayList<WelcomeModel> m_WelcomeModelList;
    private Context context;
    private View.OnClickListener onClickListener;

    public WelcomeAdapter(Context context, ArrayList<WelcomeModel> m_WelcomeModelList,
                          View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        this.m_WelcomeModelList = m_WelcomeModelList;
        // The inflater is taken once from the system service and reused for every page.
        this.m_layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return m_WelcomeModelList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Not attached during inflation because container.addView below adds it.
        View itemView = m_layoutInflater.inflate(R.layout.adapter_welcome, container, false);

        ImageView img_logo = itemView.findViewById(R.id.img_logo);
        TextView txt_title = itemView.findViewById(R.id.txt_title);
        TextView txt_message = itemView.findViewById(R.id.txt_message);
        TextInputLayout til_fname = itemView.findViewById(R.id.til_fname);
        TextInputLayout til_lname = itemView.findViewById(R.id.til_lname);
        TextInputLayout til_email = itemView.findViewById(R.id.til_email);
        TextInputLayout til_mb_number = itemView.findViewById(R.id.til_mb_number);
        LinearLayout ll_create_password = itemView.findViewById(R.id.ll_create_password);
        LinearLayout ll_next = itemView.findViewById(R.id.ll_next);
        LinearLayout ll_name = itemView.findViewById(R.id.ll_name);
        TextView txt_next = itemView.findViewById(R.id.txt_next);

        WelcomeModel welcomeModel = m_WelcomeModelList.get(position);
        img_logo.setImageResource(welcomeModel.getImageId());
        txt_title.setText(welcomeModel.getTitle());
        txt_message.setText(welcomeModel.getMessage());
        // These checks use the current index, so after remove() a model that moves to a new index
        // takes on that index's controls.
        if (position == 0) {
            txt_next.setText(context.getResources().getString(R.string.agree));
        }

        if (position == 1) {
            til_email.setVisibility(View.VISIBLE);
            til_fname.setVisibility(View.VISIBLE);
            til_lname.setVisibility(View.VISIBLE);
            til_mb_number.setVisibility(View.VISIBLE);
            ll_name.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            ll_create_password.setVisibility(View.VISIBLE);
            // All three checks must pass. Otherwise the next button is hidden and page 2 offers
            // only create-password.
            if (BiometricUtils.isSdkVersionSupported() &&
                    BiometricUtils.isHardwareSupported(context) &&
                    BiometricUtils.isFingerprintAvailable(context)) {
                txt_next.setText(context.getResources().getString(R.string.use_touch_id));
                txt_next.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fingerprint, 0, 0, 0);

                ll_next.setVisibility(View.VISIBLE);
            } else {
                ll_next.setVisibility(View.GONE);
            }
        }

        // The keyed tag holds the model and the plain tag holds the position. The key is a
        // resource id, as View.setTag(int, Object) requires; other keys throw
        // IllegalArgumentException.
        ll_next.setTag(R.string.app_name, welcomeModel);
        ll_next.setTag(position);
        ll_next.setOnClickListener(onClickListener);

        ll_create_password.setTag(R.string.app_name, welcomeModel);
        ll_create_password.setTag(position);
        ll_create_password.setOnClickListener(onClickListener);

        container.addView(itemView);
        // Gives each page's root a tag that differs by position.
        itemView.setTag(2131951646 + position);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This assumes the inflated root is a RelativeLayout; any other root makes the cast throw.
        container.removeView((RelativeLayout) object);
    }

    /**
     * An out-of-range position throws. With POSITION_NONE, the notify call rebuilds every page.
     */
    public void remove(int position) {
        m_WelcomeModelList.remove(position);
        notifyDataSetChanged();
    }

    public ArrayList<WelcomeModel> getList() {
        return m_WelcomeModelList;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as stale, so the pager destroys and re-creates them all on
        // each data change.
        return POSITION_NONE;
    }
}
