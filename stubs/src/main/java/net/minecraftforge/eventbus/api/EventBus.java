// Plain stand-in for Forge, written for this mod's calls; not their code.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A synchronous bus: listeners run on the posting thread in the order they were added. A listener receives
 * events of its parameter type and its subclasses; once an event is canceled the rest are skipped.
 */
public class EventBus implements IEventBus {
    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(Collections.synchronizedMap(new IdentityHashMap<>()));

    public EventBus() { this("bus"); }

    public EventBus(String name) { this.name = name; }

    public String getName() { return name; }

    private interface Listener {
        void invoke(Event event);
    }

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return;
        boolean isClass = target instanceof Class<?>;
        List<Method> methods = new ArrayList<>();
        if (isClass) {
            for (Method m : ((Class<?>) target).getDeclaredMethods()) {
                if (m.isAnnotationPresent(SubscribeEvent.class)) methods.add(check(m, true));
            }
        } else {
            Set<String> seen = new java.util.HashSet<>();
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
                    check(m, false);
                    if (seen.add(m.getName() + java.util.Arrays.toString(m.getParameterTypes()))) methods.add(m);
                }
            }
        }
        Object receiver = isClass ? null : target;
        for (Method m : methods) {
            m.setAccessible(true);
            Class<?> type = m.getParameterTypes()[0];
            listeners.add(new Listener() {
                public void invoke(Event event) {
                    if (!type.isInstance(event)) return;
                    try {
                        m.invoke(receiver, event);
                    } catch (InvocationTargetException e) {
                        throw rethrow(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("Cannot call listener " + m, e);
                    }
                }
            });
        }
    }

    private static Method check(Method m, boolean wantStatic) {
        boolean isStatic = Modifier.isStatic(m.getModifiers());
        if (isStatic != wantStatic) {
            throw new IllegalArgumentException("@SubscribeEvent method " + m + (wantStatic
                    ? " must be static: its class was registered" : " must not be static: an instance was registered"));
        }
        if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
            throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event parameter");
        }
        return m;
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        @SuppressWarnings("unchecked") Consumer<Object> raw = (Consumer<Object>) (Consumer<?>) consumer;
        Map<Class<?>, Boolean> rejected = new ConcurrentHashMap<>();
        listeners.add(new Listener() {
            public void invoke(Event event) {
                if (rejected.containsKey(event.getClass())) return;
                try {
                    callConsumer(raw, event);
                } catch (ClassCastException e) {
                    if (!isParameterMismatch(e, consumer)) throw e;
                    rejected.put(event.getClass(), Boolean.TRUE);
                }
            }
        });
    }

    // Kept alone so that a ClassCastException raised by the listener's own parameter cast can be told apart
    // from one raised inside its body. A lambda proxy is hidden from stack traces, so its cast shows this
    // method on top; with -XX:+ShowHiddenFrames the $$Lambda class (or, for a named class, its bridge accept) is
    // the one frame above it.
    private static void callConsumer(Consumer<Object> consumer, Event event) {
        consumer.accept(event);
    }

    private static boolean isParameterMismatch(ClassCastException e, Object consumer) {
        StackTraceElement[] trace = e.getStackTrace();
        if (trace.length == 0) return true; // a JIT fast-throw without a trace: by far most likely the proxy cast
        int call = -1;
        for (int i = 0; i < trace.length && call < 0; i++) {
            if (trace[i].getClassName().equals(EventBus.class.getName()) && trace[i].getMethodName().equals("callConsumer")) call = i;
        }
        if (call == 0) return true;
        if (call != 1) return false;
        String cls = trace[0].getClassName();
        return cls.contains("$$Lambda") || (cls.equals(consumer.getClass().getName()) && trace[0].getMethodName().equals("accept"));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (event.isCanceled()) break;
            listener.invoke(event);
        }
        return event.isCanceled();
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException r) throw r;
        if (t instanceof Error err) throw err;
        throw new RuntimeException(t);
    }

    @Override
    public String toString() { return "EventBus[" + name + ", " + listeners.size() + " listeners]"; }
}
