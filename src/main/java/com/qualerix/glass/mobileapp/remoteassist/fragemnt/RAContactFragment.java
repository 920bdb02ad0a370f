/*
 * Shows the contact screen: a title bar with back and add actions above a RecyclerView of contacts
 * with dividers, an empty view and a footer that shows the count. getPresenter().getContactList()
 * asks for data, and the two result callbacks, onContactList and onContactError, replace the
 * adapter's rows. The fragment stays registered on the default EventBus from onCreate to
 * onDestroy, so each RAContactUpdateEvent posted in that span starts a fresh fetch. Add and a row
 * tap both open the contact-manage route; only the row tap passes the tapped item as a parcelable.
 */
package com.qualerix.glass.mobileapp.remoteassist.fragemnt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import butterknife.BindView;

import com.qualerix.glass.mobileapp.appbase.mvp.QualerixFragment;
import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.glass.mobileapp.remoteassist.R;
import com.qualerix.glass.mobileapp.remoteassist.R2;
import com.qualerix.glass.mobileapp.remoteassist.adapter.contact.ContactItem;
import com.qualerix.glass.mobileapp.remoteassist.adapter.contact.RAContactAdapter;
import com.qualerix.glass.mobileapp.remoteassist.event.RAContactUpdateEvent;
import com.qualerix.glass.mobileapp.remoteassist.presenter.RAContactPresenter;
import com.qualerix.glass.mobileapp.remoteassist.widget.LastGoneDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Path under which ARouter registers this fragment.
 */
@Route(path = "/remote_assist/index/contact")
public class RAContactFragment extends QualerixFragment<RAContactPresenter> {

    @BindView(R2.id.ra_contact_title_bar)
    TitleBar mTitleBar;
    @BindView(R2.id.ra_contact_recycle_view)
    RecyclerView mContactRv;

    private RAContactAdapter mAdapter;
    private View mFootView;
    private TextView mContactAmount;
    private String mContactAmountStr;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy. Unregistering in onDestroy stops EventBus
        // from holding the fragment after it is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ra_fragment_contact;
    }

    @Override
    protected RAContactPresenter initPresenter() {
        return new RAContactPresenter(this);
    }

    /**
     * mTitleBar and mContactRv must already be bound when this runs, or the first call fails with
     * a NullPointerException.
     */
    @Override
    protected void initVariables(View view, ViewGroup container, Bundle savedInstanceState) {
        mTitleBar.setTitle(getString(R.string.ra_index_contact_title));
        mTitleBar.setRightText(R.string.icon_add);
        mTitleBar.setRightTextSize(20);

        mAdapter = new RAContactAdapter(getActivity());
        mContactRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Divider decoration for a vertical list, given the app's divider drawable on the next
        // line.
        LastGoneDecoration dividerItemDecoration = new LastGoneDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(
                ContextCompat.getDrawable(getActivity(), R.drawable.ra_contact_recycle_divider));
        mContactRv.addItemDecoration(dividerItemDecoration);
        mContactRv.setItemAnimator(new DefaultItemAnimator());
        mAdapter.bindToRecyclerView(mContactRv);
        mAdapter.setEmptyView(R.layout.ra_layout_empty_view);

        // Inflated with a null parent, so inflation applies no layout params from the footer's
        // root; the adapter then takes it as a footer.
        mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.ra_layout_foot_view, null);
        mAdapter.addFooterView(mFootView);
        // The count TextView is looked up once and reused by onContactList, which formats
        // mContactAmountStr with the list size as its only argument.
        mContactAmount = (TextView) mFootView.findViewById(R.id.ra_contact_amount);
        mContactAmountStr = getString(R.string.ra_index_contact_amount);
    }

    @Override
    protected void initListeners() {
        // Back closes the whole host activity rather than only this fragment.
        mTitleBar.setLeftOnClickListener(v -> getActivity().finish());

        // Add opens the manage screen with no extra. A row tap opens the same route with the
        // contact under "extra_contact", and that extra is the only difference between the two
        // cases.
        mTitleBar.setRightOnClickListener(v -> Router("/remote_assist/contact_manage").navigation());

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ContactItem item = ((RAContactAdapter) adapter).getItem(position);
            // A position with no contact behind it gives null, and the tap is dropped instead of
            // being sent on without the extra.
            if (item == null) {
                return;
            }

            Router("/remote_assist/contact_manage")
                    .withParcelable("extra_contact", item)
                    .navigation();
        });
    }

    /**
     * With no threadMode given, EventBus runs this on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(RAContactUpdateEvent event) {
        // update contact list event
        getPresenter().getContactList();
    }

    /**
     * Replaces all rows with list. The count text is set only for a non-empty list, e.g. 3 items
     * fill the format with 3; for null or empty input it is left as it was.
     */
    public void onContactList(List<ContactItem> list) {
        mAdapter.setNewData(list);

        if (list != null && list.size() > 0) {
            mContactAmount.setText(String.format(mContactAmountStr, list.size()));
        }
    }

    /**
     * Clears the rows by passing null, the same path as an empty result, and leaves the count text
     * unchanged.
     */
    public void onContactError() {
        mAdapter.setNewData(null);
    }

    /**
     * Reads the default display's density through the host activity, so getActivity() must be
     * non-null; call it only while the fragment is attached.
     */
    private float getDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }
}
