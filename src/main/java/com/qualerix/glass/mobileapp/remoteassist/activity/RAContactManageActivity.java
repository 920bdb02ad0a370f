/*
 * Provides a screen that adds a new contact, or edits or deletes an existing one when a
 * ContactItem arrives as the "extra_contact" intent extra. initVariables fills the title bar and
 * fields and keeps the original name and phone. Two text watchers then enable Save only when both
 * fields are non-empty and at least one differs from those originals. Save and delete build
 * ContactItem values and pass them to the presenter. onAddError and onAddSuccess are the public
 * callbacks for a save's result; success closes the screen and posts an RAContactUpdateEvent on
 * the default EventBus.
 */
package com.qualerix.glass.mobileapp.remoteassist.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;

import butterknife.BindView;
import butterknife.OnClick;

import com.qualerix.glass.mobileapp.appbase.util.SoftKeyBoardUtil;
import com.qualerix.glass.mobileapp.appbase.widget.MultiEditText;
import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.glass.mobileapp.appbase.widget.toast.CenterToast;
import com.qualerix.glass.mobileapp.remoteassist.R;
import com.qualerix.glass.mobileapp.remoteassist.R2;
import com.qualerix.glass.mobileapp.remoteassist.adapter.contact.ContactItem;
import com.qualerix.glass.mobileapp.remoteassist.event.RAContactUpdateEvent;
import com.qualerix.glass.mobileapp.remoteassist.presenter.RAContactManagePresenter;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/remote_assist/contact_manage")
public class RAContactManageActivity extends RABaseActivity<RAContactManagePresenter> {

    @BindView(R2.id.ra_contact_manage_title_bar)
    TitleBar mTitleBar;
    @BindView(R2.id.ra_contact_manage_name_value)
    MultiEditText mNameEt;
    @BindView(R2.id.ra_contact_manage_phone_value)
    MultiEditText mPhoneEt;
    @BindView(R2.id.ra_contact_manage_delete_ll)
    View mDeleteLl;
    /**
     * True only when a contact was passed in, chosen in initVariables.
     */
    private boolean mIsEditContact;
    private ContactItem mContact;
    /**
     * Original values of an edited contact. They stay null when adding, so the watcher's equals
     * check fails against any typed text and only emptiness decides whether Save is enabled.
     */
    private String mExtraName;
    private String mExtraPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.ra_activity_contact_manage;
    }

    @Override
    protected RAContactManagePresenter initPresenter() {
        return new RAContactManagePresenter(this);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // A missing extra gives null and selects add mode. In that mode the delete row is hidden
        // and the fields start empty.
        mContact = getIntent().getParcelableExtra("extra_contact");
        if (mContact == null) {
            mTitleBar.setTitle(getString(R.string.ra_index_contact_manage_title));
            mDeleteLl.setVisibility(View.GONE);
            mIsEditContact = false;
        } else {
            mTitleBar.setTitle(mContact.getName());
            mNameEt.setText(mContact.getName());
            mPhoneEt.setText(mContact.getPhone());
            mExtraName = mContact.getName();
            mExtraPhone = mContact.getPhone();
            mDeleteLl.setVisibility(View.VISIBLE);
            mIsEditContact = true;
        }
        // Save starts disabled and is changed only by InputTextWatcher, so it stays off until the
        // user edits a field.
        mTitleBar.setRightText(R.string.common_save);
        mTitleBar.setRightEnable(false);
        // The phone field accepts general text, not just digits, so the value sent is whatever was
        // typed.
        mPhoneEt.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    protected void initListeners() {
        mTitleBar.setLeftOnClickListener(v -> finish());
        mTitleBar.setRightOnClickListener(v -> {
            // Both values are trimmed, so whitespace-only input counts as empty and nothing is
            // sent. mContact goes along as the second argument: null when adding, the original
            // item when editing. The channel is always "GLASS".
            String name = mNameEt.getEditText().getText().toString().trim();
            String phone = mPhoneEt.getEditText().getText().toString().trim();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)) {
                getPresenter().addContact(new ContactItem()
                        .setName(name)
                        .setPhone(phone)
                        .setChannel("GLASS"), mContact);
            }
        });
        mNameEt.getEditText().addTextChangedListener(new InputTextWatcher());
        mPhoneEt.getEditText().addTextChangedListener(new InputTextWatcher());

        // Opens the keyboard on the name field as soon as listeners are set.
        SoftKeyBoardUtil.showSoftKeyboard(this, mNameEt);
    }

    @OnClick({R2.id.ra_contact_manage_delete})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ra_contact_manage_delete) {
            // The delete row is visible only in edit mode, so mContact is non-null whenever this
            // dialog can be reached. Cancel has no listener and only closes the dialog.
            makeAlertDialog()
                    .setTitle(R.string.ra_index_contact_manage_delete_title)
                    .setMessage(R.string.ra_index_contact_manage_delete_tip)
                    .setPositiveButton(R.string.common_btn_ok, (dialog, which) -> {
                        // The item to delete is built from the original mContact, not from
                        // the fields' current text. Nothing is sent if either value is empty.
                        String name = mContact.getName();
                        String phone = mContact.getPhone();
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)) {
                            getPresenter().deleteContact(
                                    new ContactItem()
                                            .setName(name)
                                            .setPhone(phone));
                        }
                    })
                    .setNegativeButton(R.string.common_btn_cancel, null)
                    .create().show();
        }
    }

    public void onAddError(String msg) {
        CenterToast.make(this)
                .setText(msg)
                .build()
                .show();
    }

    public void onAddSuccess() {
        // finish() only schedules the close, so the event below is still posted. Subscribers to
        // RAContactUpdateEvent can refresh their contact data.
        finish();
        EventBus.getDefault().post(new RAContactUpdateEvent());
    }

    class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Each keystroke in either field rereads both fields, so the Save state always reflects
         * the pair. Example: editing "Ann"/"123", changing the name to "Anna" enables Save,
         * changing it back to "Ann" disables it, and clearing the phone disables it.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String name = mNameEt.getEditText().getText().toString().trim();
            String phone = mPhoneEt.getEditText().getText().toString().trim();
            if (!TextUtils.isEmpty(name)
                    && !TextUtils.isEmpty(phone)
                    && (!name.equals(mExtraName) || !phone.equals(mExtraPhone))) {
                mTitleBar.setRightEnable(true);
            } else {
                mTitleBar.setRightEnable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public String moduleTag() {
        return "remote_assist";
    }
}
