// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();

	/** Each @EventHandler method is called for events of its parameter's type. */
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods count here; Bukkit also finds non-public handlers.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.put(method, listener);
			}
		}
	}

	/** A handler that throws is logged with its stack trace, and the server goes on. */
	public void callEvent(Event event) {
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0] == event.getClass()) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (InvocationTargetException e) {
					System.err.println("Could not pass " + event.getClass().getSimpleName() + " to the plug-in");
					e.getCause().printStackTrace();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
