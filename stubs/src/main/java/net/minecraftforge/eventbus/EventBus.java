// Stand-in for Forge's EventBus implementation (EventBus); not the real library.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Listeners in registration order; a listener gets every event that is an instance of its parameter type. */
public class EventBus implements IEventBus {

    private record Listener(Object owner, Method method, Class<?> type) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method m : type.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
            m.setAccessible(true);
            listeners.add(new Listener(statics ? null : target, m, params[0]));
        }
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in registration order alone, as this stub has none of Forge's
        // EventPriority ordering.
        for (Listener l : listeners) {
            if (!l.type.isInstance(event)) continue;
            // Unlike Forge, where a listener marked receiveCanceled still gets a canceled event, a
            // cancel here stops dispatch to every later listener.
            if (event.isCanceled()) break; // listeners do not receive canceled events
            try {
                l.method.invoke(l.owner, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException r) throw r;
                if (e.getCause() instanceof Error err) throw err;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }
}
