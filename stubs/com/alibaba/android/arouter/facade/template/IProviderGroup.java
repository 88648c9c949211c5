// Stand-in for ARouter's IProviderGroup (com.alibaba.android.arouter.facade.template): the generated ARouter$$Providers$$<module>.
package com.alibaba.android.arouter.facade.template;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import java.util.Map;

public interface IProviderGroup {
    void loadInto(Map<String, RouteMeta> providers);
}
