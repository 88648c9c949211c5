// Stand-in for the novel reader (com.dragon.reader.lib.ReaderClient): the reader's context and its services, each
// made on first use.
package com.dragon.reader.lib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ReaderClient {
    private final Context context;
    private final Map<Class<?>, Object> services = new HashMap<>();

    public ReaderClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no service " + type.getName(), e);
            }
            services.put(type, service);
        }
        return type.cast(service);
    }
}
