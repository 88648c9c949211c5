// Stand-in for ARouter's IRouteGroup (com.alibaba.android.arouter.facade.template): the generated ARouter$$Group$$<group>.
package com.alibaba.android.arouter.facade.template;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import java.util.Map;

public interface IRouteGroup {
    void loadInto(Map<String, RouteMeta> atlas);
}
