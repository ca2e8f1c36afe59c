// Stand-in for the Paper API's PluginManager: which plugins are enabled, and the @EventHandler
// methods of registered listeners, called with each event of their parameter's type.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Handler(Listener listener, Method method) {
    }

    private final Set<String> enabledPlugins = ConcurrentHashMap.newKeySet();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public void enable(String name) {
        enabledPlugins.add(name);
    }

    public boolean isPluginEnabled(String name) {
        return enabledPlugins.contains(name);
    }

    /**
     * The plugin argument is unused, and handlers run in registration order with no priority or
     * ignoreCancelled handling, unlike Bukkit, which sorts them by EventPriority and refuses a
     * plugin that is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Class<?> type = listener.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                    method.setAccessible(true);
                    handlers.add(new Handler(listener, method));
                }
            }
        }
    }

    public void unregisterEvents(Listener listener) {
        handlers.removeIf(handler -> handler.listener() == listener);
    }

    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                System.out.println("Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
