package app.update;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;
import com.dorromex.baselib.base.http.BaseResponse;
import com.dorromex.baselib.common.update.bean.UpdateBean;
import com.dorromex.baselib.http.CommonHttpManager;

import i.a.a.e.c;

public class UpdateChecker {

    public static void checkUpdate(Activity context, int requestCode) {
        requestUpdate(context, requestCode, false);
    }


    public static void requestUpdate(final Activity context, final int requestCode, final boolean showUpdate) {
        CommonHttpManager.getInstance().getHttpService().fetchUpdateInfo()
                .M(i.a.a.i.a.b())
                .C(i.a.a.a.d.b.b())
                .J(new c<BaseResponse<UpdateBean>>() {
                    @Override
                    public void accept(BaseResponse<UpdateBean> response) throws Throwable {
                        if (response != null && response.data != null) {
                            UpdateBean data = response.data;
                            if (data.getNeed() == 1) {
                                new UpdateDialog(context, data, requestCode).show();
                            } else {
                                if (showUpdate) {
                                    ToastUtils.G("已是最新版本");
                                }
                            }
                        } else {
                            if (showUpdate) {
                                ToastUtils.G("已是最新版本");
                            }
                        }
                    }
                }, new c<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        ToastUtils.G("已是最新版本");
                    }
                });

    }

}
