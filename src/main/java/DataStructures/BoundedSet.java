package DataStructures;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A set holding at most a fixed number of elements: once full, further additions are refused.
 * The elements are kept in the given backing set (its iteration order is kept).
 */
public class BoundedSet<E> extends AbstractSet<E> {

    private final Set<E> delegate;
    private final int capacity;

    public BoundedSet(Set<E> delegate, int capacity) {
        this.delegate = delegate;
        this.capacity = capacity;
    }

    /**
     * Adds the element unless it is present already or the set is full.
     */
    @Override
    public boolean add(E element) {
        if (delegate.contains(element) || isFull()) {
            return false;
        }
        return delegate.add(element);
    }

    @Override
    public boolean remove(Object element) {
        return delegate.remove(element);
    }

    @Override
    public boolean contains(Object element) {
        return delegate.contains(element);
    }

    public boolean isFull() {
        return delegate.size() >= capacity;
    }

    /** The number of elements that can still be added. */
    public int availableCapacity() {
        return Math.max(0, capacity - delegate.size());
    }

    public int getCapacity() {
        return capacity;
    }

    @Override
    public Iterator<E> iterator() {
        return delegate.iterator();
    }

    @Override
    public int size() {
        return delegate.size();
    }
}
