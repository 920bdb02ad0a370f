/*
 * Dial pad screen: digit buttons append their label to the number field, delete removes the last
 * character, a long press on delete clears the field, and call starts RACallActivity. It has no
 * presenter and nothing to set up in initVariables or initListeners. All input arrives through
 * onClick and onLongClick, which its view binding wires to the buttons.
 */
package com.qualerix.glass.mobileapp.remoteassist.fragemnt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.qualerix.glass.mobileapp.appbase.mvp.QualerixFragment;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixFragmentPresenter;
import com.qualerix.glass.mobileapp.remoteassist.R;
import com.qualerix.glass.mobileapp.remoteassist.R2;
import com.qualerix.glass.mobileapp.remoteassist.activity.RACallActivity;
import com.qualerix.glass.mobileapp.remoteassist.adapter.contact.ContactItem;

@Route(path = "/remote_assist/index/dial")
public class RADialFragment extends QualerixFragment {

    @BindView(R2.id.ra_contact_dial_call_number)
    EditText mCallNumberTv;

    @Override
    protected int getLayoutId() {
        return R.layout.ra_fragment_dial;
    }

    @Override
    protected QualerixFragmentPresenter initPresenter() {
        // No presenter, and nothing in this class calls getPresenter().
        return null;
    }

    @Override
    protected void initVariables(View view, ViewGroup container, Bundle savedInstanceState) {
    }

    @Override
    protected void initListeners() {

    }

    @OnClick({
            R2.id.ra_contact_dial_btn_0,
            R2.id.ra_contact_dial_btn_1,
            R2.id.ra_contact_dial_btn_2,
            R2.id.ra_contact_dial_btn_3,
            R2.id.ra_contact_dial_btn_4,
            R2.id.ra_contact_dial_btn_5,
            R2.id.ra_contact_dial_btn_6,
            R2.id.ra_contact_dial_btn_7,
            R2.id.ra_contact_dial_btn_8,
            R2.id.ra_contact_dial_btn_9,
            R2.id.ra_contact_dial_btn_delete,
            R2.id.ra_contact_dial_btn_call
    })
    public void onClick(View view) {
        // One handler serves all twelve listed buttons, so the view id picks the branch; the ten
        // digits fall through to the else case.
        int id = view.getId();

        // Read fresh on each click, so the text field is the only store of the number; the
        // fragment keeps no copy.
        String mCurrentCallNumber = mCallNumberTv.getText().toString();
        if (id == R.id.ra_contact_dial_btn_delete) {
            // The guard keeps substring from going out of range on an empty field; e.g. "123"
            // becomes "12".
            if (!TextUtils.isEmpty(mCurrentCallNumber)) {
                mCallNumberTv.setText(mCurrentCallNumber.substring(0, mCurrentCallNumber.length() - 1));
            }
        } else if (id == R.id.ra_contact_dial_btn_call) {
            // The typed text goes in as it is, with no trimming and no length check, as the only
            // field set on a new ContactItem.
            ContactItem contactItem = new ContactItem().setPhone(mCurrentCallNumber);

            Intent intent = new Intent(getActivity(), RACallActivity.class);
            intent.putExtra("extra_contact", contactItem);
            // Calls started from the dial pad always send 1 under "extra_call_type".
            intent.putExtra("extra_call_type", 1);
            getActivity().startActivity(intent);
        } else {
            // Takes for granted that each digit view is a Button. Its trimmed label is what gets
            // appended, e.g. "7" after "12" gives "127".
            Button button = (Button) view;
            String numStr = button.getText().toString().trim();
            mCallNumberTv.append(numStr);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnLongClick(R2.id.ra_contact_dial_btn_delete)
    public boolean onLongClick(View view) {
        // Clears the whole number. Returning false leaves the long press unconsumed, so a click
        // can still fire on release; the empty-field guard in onClick then makes that delete do
        // nothing.
        mCallNumberTv.setText(null);
        return false;
    }
}
