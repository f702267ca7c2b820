/*
 * Collects a feedback message and a contact email, checks both on submit, and posts them to the
 * feedback API. The fields are filled by the view binding class, and a tap on the submit view
 * reaches onClick. A successful post switches the show-Google preference off and closes the
 * screen. The same TextWatcher instance is attached to both input fields.
 */
package com.garvera.winner.ui.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvera.winner.R;
import com.garvera.winner.common.http.ApiClient;
import com.garvera.winner.common.utils.AppPreferences;
import com.garvera.winner.common.utils.ToastUtils;
import com.garvera.winner.ui.base.BaseActivity;
import com.garvera.winner.widget.FilterFaceEditText;
import com.garvera.winner.widget.TitleBar;

import java.util.Map;
import java.util.WeakHashMap;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.iv_submit)
    TextView ivSubmit;
    @BindView(R.id.et_feebback)
    FilterFaceEditText etFeebback;
    @BindView(R.id.et_mail)
    FilterFaceEditText etMail;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.feedback);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        etFeebback.addTextChangedListener(textWatcher);
        etMail.addTextChangedListener(textWatcher);
    }


    @OnClick(R.id.iv_submit)
    public void onClick() {
        // Checks run in order: a blank message (after trimming) shows the hint toast before the
        // email is looked at. The only email rule is that it contains "@", so "a@" passes while
        // "abc" shows the invalid-address toast.
        if (TextUtils.isEmpty(etFeebback.getText().toString().trim())) {
            ToastUtils.showShortToast(R.string.feedback_hint);
        } else if (!etMail.getText().toString().trim().contains("@")) {
            ToastUtils.showShortToast(R.string.pa_unlawful);
        } else {
            // Subject holds the trimmed email and content holds the trimmed message; both are read
            // again from the fields, so they match what passed the checks.
            Map<String, Object> params = new WeakHashMap<>();
            params.put("subject", etMail.getText().toString().trim());
            params.put("content", etFeebback.getText().toString().trim());
            // The preference is written before finish(), and both happen only in the success
            // callback, so the screen stays open until the server call succeeds.
            ApiClient.getApiService().feedback(params).bindLifecycle(this).onSuccess(bean -> {
                AppPreferences.getInstance().setShowGoogle(false);
                finish();
            }).execute();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }


}
