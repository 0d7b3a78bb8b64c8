/*
 * Dispatches integer activity-state codes to registered listeners. A listener registers either
 * globally, hearing every activity, or for one activity class, keyed by the class's full name so
 * that all instances of that class reach it. LifecycleTracker calls notifyState from its lifecycle
 * callbacks, and the add and remove methods edit the shared sets between those calls. One
 * process-wide instance is reached through getInstance.
 */
package app.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ActivityObserver {
    public static class ObserverHolder {
        public static ActivityObserver instance = new ActivityObserver();

        public static ActivityObserver get() {
            return instance;
        }
    }

    public static ActivityObserver getInstance() {
        return ObserverHolder.get();
    }

    /**
     * Keys are fully qualified class names, so a listener added with one activity instance also
     * hears every later instance of that class.
     */
    public Map<String, Set<ActivityListener>> observers = new HashMap<>();
    public final Set<ActivityListener> globalObservers = new HashSet<>();

    public void notifyState(Activity at, int state) {
        // Global listeners are always called before class-specific ones. Each set is copied
        // first, so a listener may add or remove listeners while it is called.
        for (ActivityListener listener : new ArrayList<>(globalObservers)) {
            listener.onStateChanged(at, state);
        }
        // at must be non-null. Its class name selects the per-class set, and a class with no
        // registrations skips this step.
        Set<ActivityListener> target = observers.get(at.getClass().getName());
        if (target != null) {
            for (ActivityListener listener : new ArrayList<>(target)) {
                listener.onStateChanged(at, state);
            }
        }
    }

    public void addObserver(Activity at, ActivityListener observer) {
        if (at == null || observer == null) {
            return;
        }

        // The set for a class is created on its first registration. Adding the same listener twice
        // keeps one entry, judged by equals and hashCode.
        Set<ActivityListener> target = observers.get(at.getClass().getName()),
                newTarget = target == null ? new HashSet<ActivityListener>() : target;

        newTarget.add(observer);
        observers.put(at.getClass().getName(), newTarget);
    }

    public void addGlobal(ActivityListener observer) {
        // Registration locks on globalObservers, but notifyState copies it without the lock, so
        // changes from other threads are not serialised with it.
        synchronized (globalObservers) {
            if (observer == null) {
                return;
            }
            if (!globalObservers.contains(observer)) {
                globalObservers.add(observer);
            }
        }
    }

    public void removeObserver(Activity at, ActivityListener observer) {
        if (at == null || observer == null) {
            return;
        }

        // Removing the last listener leaves an empty set under the class name; the key is not
        // deleted.
        Set<ActivityListener> target = observers.get(at.getClass().getName());
        if (target != null) {
            target.remove(observer);
        }
    }

    public void removeGlobal(ActivityListener observer) {
        synchronized (globalObservers) {
            if (observer == null) {
                return;
            }
            if (globalObservers.contains(observer)) {
                globalObservers.remove(observer);
            }
        }
    }

    /**
     * Receives the codes LifecycleTracker sends: 0 created, 1 started, 2 resumed, 3 paused, 4
     * stopped, 5 destroyed.
     */
    public interface ActivityListener {
        void onStateChanged(Activity activity, int state);
    }
}
