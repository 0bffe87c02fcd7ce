/*
 * Keeps one LiveEvent per string key and hands out typed views of those events. of builds a proxy
 * for an interface, and every method call on that proxy returns the channel named by the
 * interface's canonical name, an underscore and the method name. Different proxies, on any thread,
 * therefore share the same event for the same method, and the call's arguments play no part.
 */
package com.quatazo.sdk.core.event;

import com.hk.zenvenix.common.utils.HKLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveDataBus {
    private final Map<String, LiveEvent<?>> mBusMap = new ConcurrentHashMap<>();

    private static class SingleHolder {
        public static final LiveDataBus INSTANCE = new LiveDataBus();
    }

    public static LiveDataBus getDefault() {
        return SingleHolder.INSTANCE;
    }

    private LiveDataBus() {
    }

    /**
     * The type parameter is not checked: whatever event already sits under the key is returned.
     */
    public <T> LiveEvent<?> getChannel(String target) {

        if (mBusMap.containsKey(target)) {
            return mBusMap.get(target);
        }
        LiveEvent<T> objectLiveData = new LiveEvent<>();
        // Two threads may both get here; the first event stored wins and both return it.
        LiveEvent<?> stored = mBusMap.putIfAbsent(target, objectLiveData);
        return stored != null ? stored : objectLiveData;
    }

    private static Object get(String eventName) {
        return getDefault().getChannel(eventName);
    }


    /**
     * 创建 event代理类
     *
     * @param clz 接口
     */
    public static <E> E of(final Class<E> clz) {
        // Both checks run before any proxy exists, so a wrong class fails here rather than on its
        // first method call.
        if (!clz.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (clz.getInterfaces().length != 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");

        }
        // Each call builds a new proxy, but the channels live in the singleton map. So two proxies
        // of LoginResultEvent both return the same event from getLoginResult.
        Object instance = Proxy.newProxyInstance(clz.getClassLoader(), new Class<?>[]{clz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws InvocationTargetException, IllegalAccessException {
                return get(clz.getCanonicalName() + "_" + method.getName());
            }
        });
        HKLogger.i("newProxyInstance " + instance.getClass().getName());
        return (E) instance;
    }

}
