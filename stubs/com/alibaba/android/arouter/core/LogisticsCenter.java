// Stand-in for ARouter's LogisticsCenter (com.alibaba.android.arouter.core): the route table that arouter-compiler generates from @Route, completing postcards from it.
package com.alibaba.android.arouter.core;

import android.net.Uri;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.TypeKind;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import java.util.HashMap;
import java.util.Map;

public final class LogisticsCenter {
    // The module name the pom hands to arouter-compiler (AROUTER_MODULE_NAME).
    private static final String MODULE = "gallery";
    private static final String ROUTES = "com.alibaba.android.arouter.routes.ARouter$$";
    private static final Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
    private static final Map<String, RouteMeta> routes = new HashMap<>();
    private static final Map<String, RouteMeta> providers = new HashMap<>();
    private static boolean loaded;

    private static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        try {
            ((IRouteRoot) Class.forName(ROUTES + "Root$$" + MODULE).getDeclaredConstructor().newInstance()).loadInto(groups);
            ((IProviderGroup) Class.forName(ROUTES + "Providers$$" + MODULE).getDeclaredConstructor().newInstance()).loadInto(providers);
        } catch (ClassNotFoundException e) {
            // No @Route in the build: every path is lost.
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Fills in the destination and type for the postcard's path; throws when no route has that path. */
    public static synchronized void completion(Postcard postcard) {
        load();
        String path = postcard.getPath();
        RouteMeta meta = routes.get(path);
        if (meta == null && path != null && path.indexOf('/', 1) > 0) {
            Class<? extends IRouteGroup> group = groups.remove(path.substring(1, path.indexOf('/', 1)));
            if (group != null) {
                try {
                    group.getDeclaredConstructor().newInstance().loadInto(routes);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                meta = routes.get(path);
            }
        }
        if (meta == null) {
            throw new RuntimeException("There is no route matched the path [" + path + "]");
        }
        postcard.setDestination(meta.getDestination()).setType(meta.getType());
        Uri uri = postcard.getUri();
        if (uri != null && meta.getParamsType() != null) {
            // Query parameters of a built Uri become extras of the types the @Autowired fields have.
            for (Map.Entry<String, Integer> param : meta.getParamsType().entrySet()) {
                String value = uri.getQueryParameter(param.getKey());
                if (value == null) {
                    continue;
                }
                TypeKind kind = TypeKind.values()[param.getValue()];
                if (kind == TypeKind.BOOLEAN) {
                    postcard.withBoolean(param.getKey(), Boolean.parseBoolean(value));
                } else if (kind == TypeKind.INT) {
                    postcard.withInt(param.getKey(), Integer.parseInt(value));
                } else {
                    postcard.withString(param.getKey(), value);
                }
            }
        }
    }

    /** The provider route registered for a service interface, or null. */
    public static synchronized RouteMeta provider(String serviceName) {
        load();
        return providers.get(serviceName);
    }
}
