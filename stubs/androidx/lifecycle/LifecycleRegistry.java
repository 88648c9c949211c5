// Stand-in for AndroidX Lifecycle runtime (androidx.lifecycle.LifecycleRegistry): keeps a state and tells its observers each step.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    private final Map<LifecycleObserver, ObserverWithState> observers = new LinkedHashMap<>();
    /**
     * The owner is held by a strong reference; AndroidX LifecycleRegistry keeps it through a weak
     * reference.
     */
    private final LifecycleOwner owner;
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) return;
        ObserverWithState o = new ObserverWithState(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        observers.put(observer, o);
        o.moveTo(state);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void setCurrentState(State next) {
        if (state == next) return;
        state = next;
        // Observers move in the order they were added, whether the state goes up or down; AndroidX
        // moves them newest first when the state goes down.
        for (ObserverWithState o : new ArrayList<>(observers.values())) {
            if (observers.containsValue(o)) o.moveTo(next);
        }
    }

    public void handleLifecycleEvent(Event event) {
        setCurrentState(event.getTargetState());
    }

    private class ObserverWithState {
        final LifecycleEventObserver observer;
        State state;

        ObserverWithState(LifecycleObserver observer, State state) {
            this.observer = Lifecycling.lifecycleEventObserver(observer);
            this.state = state;
        }

        void moveTo(State target) {
            while (state.compareTo(target) < 0) {
                Event e = Event.upFrom(state);
                if (e == null) return;
                state = e.getTargetState();
                observer.onStateChanged(owner, e);
            }
            while (state.compareTo(target) > 0) {
                Event e = Event.downFrom(state);
                if (e == null) return;
                state = e.getTargetState();
                observer.onStateChanged(owner, e);
            }
        }
    }
}
