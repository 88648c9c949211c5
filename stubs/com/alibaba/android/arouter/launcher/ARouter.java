// Stand-in for ARouter's launcher (com.alibaba.android.arouter.launcher.ARouter): builds postcards, opens the routed screen and fills @Autowired fields.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.ISyringe;
import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final ARouter instance = new ARouter();
    private static Context context;
    private final Map<Class<?>, IProvider> services = new HashMap<>();

    public static void init(Application application) {
        context = application;
    }

    public static ARouter getInstance() {
        // The instance is returned even before init, where ARouter throws. Without init, an
        // Activity route navigated with no Context has nothing to start from.
        return instance;
    }

    public Postcard build(String path) {
        return new Postcard(path, null);
    }

    public Postcard build(Uri uri) {
        return new Postcard(uri.getPath(), uri);
    }

    /** Fills the @Autowired fields of an Activity or Fragment through its <Class>$$ARouter$$Autowired. */
    public void inject(Object target) {
        try {
            Class<?> syringe = Class.forName(target.getClass().getName() + "$$ARouter$$Autowired");
            ((ISyringe) syringe.getDeclaredConstructor().newInstance()).inject(target);
        } catch (ClassNotFoundException e) {
            // The class has no @Autowired field.
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The provider registered for a service interface, or null when the project has none. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T navigation(Class<? extends T> service) {
        IProvider provider = services.get(service);
        RouteMeta meta = provider == null ? LogisticsCenter.provider(service.getName()) : null;
        if (meta != null) {
            try {
                provider = (IProvider) meta.getDestination().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            provider.init(context);
            services.put(service, provider);
        }
        return (T) provider;
    }

    public Object navigation(Context from, Postcard postcard, int requestCode, NavigationCallback callback) {
        try {
            LogisticsCenter.completion(postcard);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onLost(postcard);
            }
            return null;
        }
        // No interceptors run between onFound and arrival. ARouter passes a postcard through each
        // registered interceptor, and any of them may stop it with onInterrupt.
        if (callback != null) {
            callback.onFound(postcard);
        }
        // Routes that are neither Activity nor Fragment give null here. ARouter returns the
        // provider for a provider route.
        Object result = null;
        Bundle extras = postcard.getExtras();
        if (postcard.getType() == RouteType.ACTIVITY) {
            Context current = from != null ? from : context;
            Intent intent = new Intent(current, postcard.getDestination());
            intent.putExtras(extras);
            intent.addFlags(postcard.getFlags());
            if (!(current instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (requestCode >= 0 && current instanceof Activity) {
                ((Activity) current).startActivityForResult(intent, requestCode);
            } else {
                current.startActivity(intent);
            }
        } else if (postcard.getType() == RouteType.FRAGMENT) {
            // android.app.Fragment and androidx.fragment.app.Fragment both take their extras as arguments.
            try {
                result = postcard.getDestination().getConstructor().newInstance();
                result.getClass().getMethod("setArguments", Bundle.class).invoke(result, extras);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        if (callback != null) {
            callback.onArrival(postcard);
        }
        return result;
    }
}
