// Stand-in for ARouter's IProvider (com.alibaba.android.arouter.facade.template): a service found by its interface.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
