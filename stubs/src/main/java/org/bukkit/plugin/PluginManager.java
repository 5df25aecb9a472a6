/* Stand-in for the Bukkit API: hands events to the @EventHandler methods of registered listeners. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<Method> methods = new ArrayList<Method>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				this.listeners.add(listener);
				this.methods.add(method);
			}
	}

	/** Calls every handler whose one parameter takes this event. */
	public void callEvent(Object event) {
		// Runs handlers in registration order and rethrows their exceptions; Bukkit sorts them by
		// EventPriority and only logs such failures.
		for (int i = 0; i < this.methods.size(); i++)
			if (this.methods.get(i).getParameterTypes()[0].isInstance(event))
				try {
					this.methods.get(i).invoke(this.listeners.get(i), event);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
	}
}
