/*
 * Shows the version and description from an UpdateBean; when it is marked as required, the dialog
 * is forced, with no close control and no way to cancel. Confirming notifies the listener, starts
 * the APK download through ApkDownloader, then dismisses the dialog. Closing stores a flag in
 * SharedPreferences for that version. The downloader is registered in the constructor and
 * unregistered in dismiss, so every way of closing the dialog releases it.
 */
package app.update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorromex.baselib.R;
import com.dorromex.baselib.common.update.bean.UpdateBean;

import app.download.apk.ApkDownloader;
import app.album.analytics.UserEventReporter;
import com.blankj.utilcode.util.SPUtils;

/**
 * 更新提示对话框
 */
public class UpdateDialog extends Dialog {
    public Button confirmButton;
    public View cancelView;
    public TextView titleView, contentView;
    /**
     * 1 means a forced update; any other value means the user may close the dialog.
     */
    public int forceUpdate = 0;
    public String downloadUrl, description, version;
    public UpdateListener listener;
    public ApkDownloader downloader;
    public View decorView;

    /**
     * A null updateBean leaves the text fields null and the update optional, so the layout's
     * default text stays.
     */
    public UpdateDialog(@NonNull Activity context, UpdateBean updateBean, int requestCode) {
        super(context, R.style.common_dialog);
        initDownloader(context);
        if (updateBean != null) {
            this.downloadUrl = updateBean.getDownloadUrl();
            // Only a value of exactly 1 makes the update forced.
            if (updateBean.getMust() == 1) {
                forceUpdate = 1;
            }
            this.description = updateBean.getDes();
            this.version = updateBean.getVersion();
        }
    }

    public final void initDownloader(Activity context) {
        downloader = new ApkDownloader();
        downloader.register();
        if (null != context && null != context.getWindow()) {
            decorView = context.getWindow().getDecorView();
        }
    }

    @Override
    public void dismiss() {
        if (null != downloader) {
            downloader.unregister();
        }
        super.dismiss();
    }

    public final void setFullScreen() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        setFullScreen();
        confirmButton = findViewById(R.id.btn_confirm);
        cancelView = findViewById(R.id.view_close);
        titleView =  findViewById(R.id.tv_version);
        contentView = findViewById(R.id.tv_description);
        // A forced dialog hides the close view and ignores back presses and outside touches, so
        // only confirm can close it.
        if (forceUpdate == 1) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (null != listener) {
                    listener.onCancel();
                }
                if (!TextUtils.isEmpty(version)) {
                    // The key carries the version, e.g. "sp_key_user_close2.1.0", so closing once
                    // is remembered only for that version.
                    SPUtils.getInstance().put("sp_key_user_close" + version, true);
                }
                UserEventReporter.INSTANCE.sendDataUM("update_cancel_click", null);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onConfirm();
                }
                // The download is queued before dismiss runs, and downloadApk ignores an empty
                // URL.
                downloader.downloadApk(downloadUrl);
                dismiss();
                UserEventReporter.INSTANCE.sendDataUM("update_confirm_click", null);
            }
        });
        // Empty values leave the layout's default text in place.
        if (!TextUtils.isEmpty(version)) {
            titleView.setText(version);
        }
        if (!TextUtils.isEmpty(description)) {
            contentView.setText(description);
        }
    }

    public interface UpdateListener {
        void onCancel();

        void onConfirm();
    }
}
