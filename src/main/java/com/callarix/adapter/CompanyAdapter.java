/*
 * Shows CompanyModel rows in a RecyclerView. Each row gets an availability indicator, a logo
 * loaded by Picasso, and the name, account number and last-seen text. A tap on the row goes to the
 * RecyclerClickListener with the row's adapter position. The adapter holds the caller's list by
 * reference, as do updateItemList and getList, so outside edits to that list need a notify call.
 * The mutating methods change the list and then issue a matching notify call so the RecyclerView
 * redraws.
 */
package com.callarix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callarix.R;
import com.callarix.RecyclerClickListener;
import com.callarix.core.util.BSLogger;
import com.callarix.helper.RoundedTransformation;
import com.callarix.model.CompanyModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.ViewHolder> {

    private static final String LOG_TAG = CompanyAdapter.class.getSimpleName();

    /**
     * Optional. While it is null, row clicks are ignored.
     */
    private RecyclerClickListener mClickListener;
    /**
     * The list can be null if null was passed in. The mutators check for null, but getItemCount
     * and onBindViewHolder do not.
     */
    private ArrayList<CompanyModel> mProtectedSitesArrayList;
    private Context mContext;

    public CompanyAdapter(Context mContext, ArrayList<CompanyModel> mProtectedSitesArrayList) {
        this.mContext = mContext;
        this.mProtectedSitesArrayList = mProtectedSitesArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_company, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bindData(mProtectedSitesArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return mProtectedSitesArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position returns its own view type, so a ViewHolder is reused only for the same
        // position.
        return position;
    }

    public void setClickListener(RecyclerClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public ArrayList<CompanyModel> getList() {
        return mProtectedSitesArrayList;
    }

    /**
     * The list is replaced when it is null or clear is true; otherwise the items are appended. For
     * example, with 3 items, addItems of 2 items and false leaves 5, while true leaves 2. Either
     * way the whole list redraws.
     */
    public void addItems(ArrayList<CompanyModel> items, boolean clear) {
        if (mProtectedSitesArrayList == null || clear) {
            mProtectedSitesArrayList = new ArrayList<>();
        }
        mProtectedSitesArrayList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The model is inserted at the given position, which the notify calls use too.
     */
    public void addItem(int position, CompanyModel model) {
        // With a null list this does nothing and sends no notification.
        if (mProtectedSitesArrayList != null) {
            mProtectedSitesArrayList.add(position, model);
            notifyItemInserted(position);
            // Rebinds from the insertion point onward so rows that moved down refresh their
            // content.
            notifyItemRangeChanged(position, mProtectedSitesArrayList.size());
            BSLogger.e(LOG_TAG, " :: addItem :: Success :: position : " + position);
        }
    }

    public void appendItem(CompanyModel model) {
        if (mProtectedSitesArrayList != null) {
            mProtectedSitesArrayList.add(model);
            notifyDataSetChanged();
            // Logs the new size, so appending to 4 items logs 5.
            BSLogger.e(LOG_TAG, " :: addItem :: Success :: position : " + mProtectedSitesArrayList.size());
        }
    }

    /**
     * The caller's list becomes the adapter's backing list by reference.
     */
    public void updateItemList(ArrayList<CompanyModel> modelArrayList) {
        mProtectedSitesArrayList = modelArrayList;
        notifyDataSetChanged();
    }

    public void updateItem(int position, CompanyModel model) {
        if (mProtectedSitesArrayList != null) {
            // The list is not written here; the row at position rebinds from the entry already
            // there, and model is sent only as a change payload.
            notifyItemChanged(position, model);
            BSLogger.e(LOG_TAG, "CompanyAdapter :: updateItem :: Success :: position : " + position);
        }
    }

    public void remove(int position) {
        // Does nothing when the list is null or empty. A position outside the list throws
        // IndexOutOfBoundsException.
        if (mProtectedSitesArrayList != null && mProtectedSitesArrayList.size() > 0) {
            mProtectedSitesArrayList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mProtectedSitesArrayList.size());
            BSLogger.e(LOG_TAG, "CompanyAdapter :: remove :: Success :: position : " + position);
        }
    }

    public void removeAll() {
        if (mProtectedSitesArrayList != null && mProtectedSitesArrayList.size() > 0) {
            // Removing the list from itself empties it but keeps the same object, so anyone
            // holding it through getList sees it empty.
            mProtectedSitesArrayList.removeAll(mProtectedSitesArrayList);
            notifyDataSetChanged();
            BSLogger.e(LOG_TAG, "CompanyAdapter :: removeAll :: Success :: ");
        }
    }

    /**
     * An inner (non-static) class, so it can read mContext and mClickListener from the adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_protected_site)
        ImageView imgProtectedSite;
        @BindView(R.id.view_indicator)
        View viewIndicator;
        @BindView(R.id.txt_company_name)
        TextView txtCompanyName;
        @BindView(R.id.txt_account_number)
        TextView txtAccountNumber;
        @BindView(R.id.txt_last_seen)
        TextView txtLastSeen;
        @BindView(R.id.ll_content)
        LinearLayout llContent;
        @BindView(R.id.item_protected_site)
        LinearLayout itemProtectedSite;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through ButterKnife. This must happen before bindData
            // touches them.
            ButterKnife.bind(this, itemView);
        }

        public void bindData(CompanyModel model) {
            // INVISIBLE rather than GONE keeps the indicator's space, so the text stays in the
            // same place in both states.
            if (model.isAvailable()) {
                viewIndicator.setVisibility(View.VISIBLE);
            } else {
                viewIndicator.setVisibility(View.INVISIBLE);
            }

            // With a URL, the image is loaded at 128x128 px with a RoundedTransformation built
            // from 1, the _4sdp offset and white. Without a URL, the placeholder itself is loaded
            // with 3 and black.
            if (!TextUtils.isEmpty(model.getImageUrl())) {
                Picasso.get().load(model.getImageUrl()).placeholder(R.mipmap.ic_clientimageplaceholder)
                        .error(R.mipmap.ic_clientimageplaceholder)
                        .resize(128, 128)
                        .transform(new RoundedTransformation(1, mContext.getResources().getDimensionPixelOffset(R.dimen._4sdp), mContext.getResources().getColor(R.color.white))).into(imgProtectedSite);
            } else {
                Picasso.get().load(R.mipmap.ic_clientimageplaceholder).placeholder(R.mipmap.ic_clientimageplaceholder)
                        .error(R.mipmap.ic_clientimageplaceholder)
                        .resize(128, 128)
                        .transform(new RoundedTransformation(3, mContext.getResources().getDimensionPixelOffset(R.dimen._4sdp), mContext.getResources().getColor(R.color.black))).into(imgProtectedSite);
            }

            txtCompanyName.setText(model.getCompanyName());
            txtAccountNumber.setText(model.getAccountNumber());
            txtLastSeen.setText(model.getLastSeen());
        }

        @OnClick(R.id.item_protected_site)
        public void onViewClicked(View view) {
            // Only the row container has this listener, but the id is checked anyway.
            if (view.getId() == R.id.item_protected_site) {
                if (mClickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder's
                    // position is pending, and that value is passed on unchanged.
                    mClickListener.onClickEvent(view, getAdapterPosition(), 1);
                }
            }
        }
    }
}
