/*
 * Thin wrapper over the default EventBus, built lazily as a singleton. register and unregister
 * check the current registration first, so repeated or unmatched calls do nothing. Posting helpers
 * wrap an action and optional data in an EventMessage. A static check walks a subscriber's class
 * chain looking for @Subscribe methods.
 */
package com.braredor.common.event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * greenrobot EventBus 的简单封装
 */
public class EvenBusUtil {

    /**
     * volatile so that the double-checked lock in instance() hands other threads a fully built
     * object.
     */
    private static volatile EvenBusUtil instance;

    private EvenBusUtil() {
    }

    public static EvenBusUtil instance() {
        // The outer check skips the lock once the instance is built. The inner check stops two
        // racing threads from each creating an instance.
        if (instance == null) {
            synchronized (EvenBusUtil.class) {
                if (instance == null) {
                    instance = new EvenBusUtil();
                }
            }
        }
        return instance;
    }

    public void register(Object subscriber) {
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * The data is null here, and a null action becomes an empty string inside EventMessage.
     */
    public void postEventMesage(String action) {
        EventBus.getDefault().post(new EventMessage(action));
    }

    public void postEventMesage(String action, Object data) {
        EventBus.getDefault().post(new EventMessage(action, data));
    }

    /**
     * EventBus 对没有 @Subscribe 方法的对象注册会抛异常，这里先查一遍类及父类
     */
    public static boolean hasSubscribeMethod(Object subscriber) {
        Class<?> clazz = subscriber.getClass();
        while (clazz != null) {
            String name = clazz.getName();
            // Stops at the first java., android. or androidx. ancestor, so only app-defined
            // classes are scanned, not their platform base classes.
            if (name.startsWith("java.") || name.startsWith("android.") || name.startsWith("androidx.")) {
                break;
            }
            try {
                // getDeclaredMethods returns only this class's own methods, including private
                // ones, which is why the loop climbs through the superclasses.
                for (Method method : clazz.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(Subscribe.class)) {
                        return true;
                    }
                }
            } catch (LinkageError ignored) {
                // 方法签名里的类缺失时跳过这一层
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }
}
