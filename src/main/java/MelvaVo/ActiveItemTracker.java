/*
 * Keeps a process-wide set of names in a lazily created singleton and posts an
 * ActiveItemsChangedEvent on the global event bus after each add or remove. Changes and reads lock
 * the tracker, the event fires after the lock is released, and getNames returns an immutable
 * snapshot.
 */
package MelvaVo;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;

public final class ActiveItemTracker {

    private static ActiveItemTracker instance = null;

    private Set<String> names = Sets.newHashSet();

    private ActiveItemTracker() {
    }

    public static synchronized ActiveItemTracker getInstance() {
        if (instance == null) {
            instance = new ActiveItemTracker();
        }
        return instance;
    }

    public void addName(String nameToAdd) {
        synchronized (this) {
            names.add(nameToAdd);
        }
        // The event fires even when the set did not change, such as when a name already present is
        // added again.
        Viewer.Util.GlobalEventBus.getInstance().fireEvent(new Viewer.Event.ActiveItemsChangedEvent(this));
    }

    public void removeName(String name) {
        synchronized (this) {
            names.remove(name);
        }
        Viewer.Util.GlobalEventBus.getInstance().fireEvent(new Viewer.Event.ActiveItemsChangedEvent(this));
    }

    public synchronized ImmutableSet<String> getNames() {
        return ImmutableSet.copyOf(names);
    }

}
