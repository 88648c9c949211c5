/*
 * Asks the server for update information, doing the network call on the io scheduler and handling
 * the result on the Android main thread. When the response flags an update as needed, it shows an
 * UpdateDialog for it. Otherwise it shows an "already the latest version" toast, but only when the
 * caller asked for visible feedback. The error path always shows that same toast.
 */
package app.update;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;
import com.dorromex.baselib.base.http.BaseResponse;
import com.dorromex.baselib.common.update.bean.UpdateBean;
import com.dorromex.baselib.http.CommonHttpManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class UpdateChecker {

    /**
     * Silent check: when no update is needed, nothing is shown.
     */
    public static void checkUpdate(Activity context, int requestCode) {
        requestUpdate(context, requestCode, false);
    }


    /**
     * showUpdate true gives feedback even when there is nothing to update, as in a manual check.
     */
    public static void requestUpdate(final Activity context, final int requestCode, final boolean showUpdate) {
        CommonHttpManager.getInstance().getHttpService().fetchUpdateInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<UpdateBean>>() {
                    @Override
                    public void accept(BaseResponse<UpdateBean> response) throws Throwable {
                        if (response != null && response.data != null) {
                            UpdateBean data = response.data;
                            // Only the exact value 1 opens the dialog; every other value counts as
                            // no update.
                            if (data.getNeed() == 1) {
                                new UpdateDialog(context, data, requestCode).show();
                            } else {
                                if (showUpdate) {
                                    ToastUtils.showLong("已是最新版本");
                                }
                            }
                        } else {
                            // A null response or null data is treated the same as no update.
                            if (showUpdate) {
                                ToastUtils.showLong("已是最新版本");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Any failure shows the toast, whatever showUpdate is.
                        ToastUtils.showLong("已是最新版本");
                    }
                });

    }

}
