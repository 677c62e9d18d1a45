/*
 * Consent dialog whose message ends in two tappable links, to the privacy policy and the user
 * agreement, each opened through Util with the host activity. Button words and listeners may be
 * set before or after show: the setters store them, and onCreate applies the stored words once the
 * buttons exist.
 */
package com.gallevia.apkextract.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.tools.Util;

/**
 * Consent dialog. Buttons call the listener set at click time; an empty text keeps the button's own word.
 */
public class PrivacyDialog extends Dialog {

    /**
     * Strings and the link targets go through this activity, kept apart from the dialog's own
     * context.
     */
    private Activity mActivity;
    private Button mYes, mNo;
    private String mYesStr, mNoStr;
    private onYesOnclickListener mYesOnclickListener;
    private onNoOnclickListener mNoOnclickListener;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public PrivacyDialog(Context context, Activity activity) {
        super(context);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        mYes = findViewById(R.id.yes);
        mNo = findViewById(R.id.no);
        // Applies words set before show, when mYes and mNo were still null.
        setWord(mYes, mYesStr);
        setWord(mNo, mNoStr);
        mYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mYesOnclickListener != null) mYesOnclickListener.onYesClick();
            }
        });
        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNoOnclickListener != null) mNoOnclickListener.onNoClick();
            }
        });

        // Built as the message, a newline, the policy link, two spaces, then the agreement link.
        SpannableStringBuilder text = new SpannableStringBuilder(mActivity.getString(R.string.privacy_message));
        text.append("\n");
        appendLink(text, R.string.privacy_policy, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Util.goToPrivacyInternet(mActivity);
            }
        });
        text.append("  ");
        appendLink(text, R.string.user_agreement, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Util.goToUserAgreement(mActivity);
            }
        });
        TextView message = findViewById(R.id.message);
        message.setText(text);
        // Without LinkMovementMethod the TextView passes no taps to the ClickableSpans.
        message.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void appendLink(SpannableStringBuilder text, int resId, ClickableSpan span) {
        // The span covers exactly the appended text; for example, a 40-character message plus its
        // newline gives start 41, and a 6-character label then spans 41 to 47.
        int start = text.length();
        text.append(mActivity.getString(resId));
        // EXCLUSIVE_EXCLUSIVE keeps later appends, such as the two spaces, out of the link.
        text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void setWord(Button button, String str) {
        if (button != null && !TextUtils.isEmpty(str)) button.setText(str);
    }

    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        mYesStr = str;
        // Updates a button already on screen; before onCreate the word waits in mYesStr.
        setWord(mYes, str);
        mYesOnclickListener = listener;
    }

    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        mNoStr = str;
        setWord(mNo, str);
        mNoOnclickListener = listener;
    }
}
