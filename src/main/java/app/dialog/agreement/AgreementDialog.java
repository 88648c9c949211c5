/*
 * Shows a dialog that cannot be cancelled, with a title and agreement text in which the two
 * bracketed agreement titles become clickable links. The constructor only stores the title and
 * agreement text, and onCreate later inflates the layout, binds the views, wires both buttons and
 * fills in the text, so both values must be set before the dialog is shown. Tapping a link opens
 * the "/base/h5" route through ARouter with that link's URL. Each button dismisses the dialog,
 * then notifies the optional listener, then reports an analytics event.
 */
package app.dialog.agreement;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorromex.baselib.R;

import app.album.analytics.UserEventReporter;
import com.dorromex.baselib.utils.ResUtils;

public class AgreementDialog extends Dialog {
    public Button confirmButton;
    public TextView cancelView, messageView, agreementView;
    public String title, agreementContent;
    /**
     * Optional; it may stay null, and both buttons check for null before calling it.
     */
    public AgreementListener listener;

    public AgreementDialog(@NonNull Activity context, String textTitle, String agreement, String checkBoxContent) {
        super(context, R.style.common_dialog);
        this.title = textTitle;
        this.agreementContent=agreement;
        setupWindow(context);
    }

    public final void setupWindow(Activity context) {

    }

    /**
     * Non-static inner class, so each span also holds a reference to the enclosing dialog.
     */
    public class AgreementLinkSpan extends ClickableSpan {
        public String url;

        public AgreementLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // A null or empty URL makes the tap do nothing.
            if (!TextUtils.isEmpty(url)) {
                ARouter.getInstance()
                        .build("/base/h5")
                        .withString("url", url)
                        .navigation();

            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Because super is not called, the span skips ClickableSpan's default link color and
            // underline and uses only the link_text color.
            if(ds != null) {
                ds.setColor(ResUtils.getColor(R.color.link_text));
            }
        }
    }

    public interface AgreementListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * Sets the width and height of the window's attributes to MATCH_PARENT; it is called from
     * onCreate after the content view is set.
     */
    public final void setFullScreen() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }


    public final void applySpannableAgreement() {
        // With null content, agreementView keeps whatever text the layout gives it.
        if (agreementContent == null) {
            return;
        }
        try {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreementContent);
            String key = "《服务协议》";

            // indexOf finds only the first occurrence and returns -1 when the title is absent; for
            // "请阅读《服务协议》", start is 3 and end is 3 + 6 = 9.
            int start = agreementContent.indexOf(key);
            int end = start + key.length();
            if (start >= 0) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
                spannableStringBuilder.setSpan(new AgreementLinkSpan("https://www.company.example/user/app"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            key = "《隐私协议》";
            start = agreementContent.indexOf(key);
            end = start + key.length();
            if (start >= 0) {
                spannableStringBuilder.setSpan(new AgreementLinkSpan("https://www.company.example/privacy/app"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, so the
            // links would not respond.
            agreementView.setMovementMethod(LinkMovementMethod.getInstance());
            agreementView.setText(spannableStringBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        setFullScreen();
        confirmButton = findViewById(R.id.btn_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        messageView = findViewById(R.id.tv_title);
        agreementView = findViewById(R.id.tv_agreement);
        // Back presses and outside touches are ignored, so the user must choose one of the two
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                dismiss();
                if (null != listener) {
                    listener.onCancel();
                }
                UserEventReporter.INSTANCE.sendDataUM("agreement_cancel", null);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (null != listener) {
                    listener.onConfirm();
                }
                UserEventReporter.INSTANCE.sendDataUM("agreement_confirm", null);
            }
        });
        messageView.setText(title);
        // Must run after the views are bound above, because it writes into agreementView.
        applySpannableAgreement();
    }
}
