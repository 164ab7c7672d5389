// Stand-in for androidx lifecycle-process's ProcessLifecycleOwner class: the whole process's Lifecycle. It is
// CREATED once made; it moves to STARTED/RESUMED when the first activity starts/resumes and back down when the
// last one pauses/stops (watched through the Application's activity callbacks). Observers, including ones with
// @OnLifecycleEvent methods, are dispatched to through the real lifecycle-common Lifecycling adapter.
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProcessLifecycleOwner implements LifecycleOwner {

    private static ProcessLifecycleOwner instance;

    private final ProcessLifecycle lifecycle = new ProcessLifecycle();
    private int startedCount;
    private int resumedCount;

    private ProcessLifecycleOwner() {
        lifecycle.handleEvent(Lifecycle.Event.ON_CREATE);
        Application application = ActivityThread.currentApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new ActivityCounter());
        }
    }

    public static LifecycleOwner get() {
        if (instance == null) {
            instance = new ProcessLifecycleOwner();
        }
        return instance;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private class ActivityCounter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            if (++startedCount == 1) lifecycle.handleEvent(Lifecycle.Event.ON_START);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (++resumedCount == 1) lifecycle.handleEvent(Lifecycle.Event.ON_RESUME);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (--resumedCount == 0) lifecycle.handleEvent(Lifecycle.Event.ON_PAUSE);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedCount == 0) lifecycle.handleEvent(Lifecycle.Event.ON_STOP);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** A Lifecycle that keeps its state and tells each observer of every event; a new observer is brought up to it. */
    private class ProcessLifecycle extends Lifecycle {
        private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
        private State state = State.INITIALIZED;

        @Override
        public void addObserver(LifecycleObserver observer) {
            if (observers.containsKey(observer)) return;
            LifecycleEventObserver eventObserver = Lifecycling.lifecycleEventObserver(observer);
            observers.put(observer, eventObserver);
            State reached = State.INITIALIZED;
            while (reached.compareTo(state) < 0) {
                Event event = Event.upFrom(reached);
                eventObserver.onStateChanged(ProcessLifecycleOwner.this, event);
                reached = event.getTargetState();
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        void handleEvent(Event event) {
            state = event.getTargetState();
            for (LifecycleEventObserver eventObserver : observers.values().toArray(new LifecycleEventObserver[0])) {
                eventObserver.onStateChanged(ProcessLifecycleOwner.this, event);
            }
        }
    }
}
