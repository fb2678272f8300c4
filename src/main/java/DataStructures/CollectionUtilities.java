package DataStructures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiPredicate;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;

/**
 * Helpers building, filtering, transforming and grouping collections. Results are new
 * collections; the "final" variants return unmodifiable copies.
 */
public final class CollectionUtilities {

    /** A transformer returning its input. */
    public static final Transformer IDENTITY_TRANSFORMER = new Transformer() {
        @Override
        public Object transform(Object input) {
            return input;
        }
    };

    private CollectionUtilities() {
    }

    /**
     * Returns a new list holding the given list followed by the extra elements.
     */
    @SafeVarargs
    public static <T> List<T> addAll(Collection<? extends T> list, T... extra) {
        List<T> result = new ArrayList<T>(list);
        result.addAll(Arrays.asList(extra));
        return result;
    }

    /**
     * Returns the transformed value of each element, in order.
     */
    public static List collect(Collection collection, Transformer transformer) {
        List result = new ArrayList(collection.size());
        for (Object element : collection) {
            result.add(transformer.transform(element));
        }
        return result;
    }

    /**
     * Returns the value of the function for each element, in order.
     */
    public static <T, R> List<R> collect(Collection<? extends T> collection,
            com.google.common.base.Function<? super T, ? extends R> function) {
        List<R> result = new ArrayList<R>(collection.size());
        for (T element : collection) {
            result.add(function.apply(element));
        }
        return result;
    }

    /**
     * Returns the transformed value of each element, in order.
     */
    public static <T, R> List<R> collect(Collection<? extends T> collection,
            java.util.function.Function<? super T, ? extends R> function) {
        List<R> result = new ArrayList<R>(collection.size());
        for (T element : collection) {
            result.add(function.apply(element));
        }
        return result;
    }

    /**
     * Returns the transformed value of each element, in order, leaving out null values.
     */
    public static List collectIgnoreNull(Collection collection, Transformer transformer) {
        List result = new ArrayList(collection.size());
        for (Object element : collection) {
            Object value = transformer.transform(element);
            if (value != null) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Groups the values of the elements by their keys, keeping the order of the elements.
     */
    public static <T, K, V> ImmutableListMultimap<K, V> createListMultiMap(Collection<? extends T> collection,
            java.util.function.Function<? super T, ? extends K> keyFunction,
            java.util.function.Function<? super T, ? extends V> valueFunction) {
        ImmutableListMultimap.Builder<K, V> builder = ImmutableListMultimap.builder();
        for (T element : collection) {
            builder.put(keyFunction.apply(element), valueFunction.apply(element));
        }
        return builder.build();
    }

    /**
     * Returns an unmodifiable map of the elements by their keys (a later element with the same key
     * replaces the earlier one).
     */
    public static <K, T> Map<K, T> createMap(Collection<? extends T> collection,
            java.util.function.Function<? super T, ? extends K> keyFunction) {
        Map<K, T> result = new LinkedHashMap<K, T>();
        for (T element : collection) {
            result.put(keyFunction.apply(element), element);
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Returns an unmodifiable map of the elements by their transformed keys.
     */
    public static Map createMap(Collection collection, Transformer keyTransformer) {
        return Collections.unmodifiableMap(createMutableMap(collection, keyTransformer));
    }

    /**
     * Returns a new modifiable map of the elements by their transformed keys.
     */
    public static Map createMutableMap(Collection collection, Transformer keyTransformer) {
        Map result = new LinkedHashMap();
        for (Object element : collection) {
            result.put(keyTransformer.transform(element), element);
        }
        return result;
    }

    /**
     * Returns the elements the predicate accepts, in order.
     */
    public static <T> List<T> filter(Collection<T> collection, Predicate predicate) {
        List<T> result = new ArrayList<T>();
        for (T element : collection) {
            if (predicate.evaluate(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Returns the elements the predicate accepts, in order.
     */
    public static <T> List<T> filter(Collection<T> collection, com.google.common.base.Predicate<? super T> predicate) {
        List<T> result = new ArrayList<T>();
        for (T element : collection) {
            if (predicate.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Returns the elements for which the function answers true, in order.
     */
    public static <T> List<T> filter(Collection<T> collection,
            com.google.common.base.Function<? super T, Boolean> function) {
        List<T> result = new ArrayList<T>();
        for (T element : collection) {
            if (Boolean.TRUE.equals(function.apply(element))) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Returns the elements not equal to the given value, in order.
     */
    public static <T> List<T> filterOut(Collection<T> collection, Object value) {
        List<T> result = new ArrayList<T>();
        for (T element : collection) {
            if (!Objects.equals(element, value)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Returns an unmodifiable list of the given elements.
     */
    @SafeVarargs
    /**
     * An immutable map of the given keys and values, given in turn (key, value, key, value...),
     * in that order. An odd count or a repeated key is an IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    public static <K, V> ImmutableMap<K, V> immutableMap(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Keys and values must come in pairs");
        }
        ImmutableMap.Builder<K, V> builder = ImmutableMap.builder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            builder.put((K) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return builder.build();
    }

    public static <T> List<T> finalList(T... elements) {
        return Collections.unmodifiableList(new ArrayList<T>(Arrays.asList(elements)));
    }

    /**
     * Returns an unmodifiable copy of the given collection as a list.
     */
    public static <T> List<T> finalList(Collection<? extends T> elements) {
        return Collections.unmodifiableList(new ArrayList<T>(elements));
    }

    /**
     * Returns an unmodifiable copy of the given map, keeping its order.
     */
    public static <K, V> Map<K, V> finalMap(Map<? extends K, ? extends V> map) {
        return Collections.unmodifiableMap(new LinkedHashMap<K, V>(map));
    }

    /**
     * Returns an unmodifiable set of the given elements, keeping their order.
     */
    @SafeVarargs
    public static <T> Set<T> finalSet(T... elements) {
        return Collections.unmodifiableSet(new LinkedHashSet<T>(Arrays.asList(elements)));
    }

    /**
     * Returns an unmodifiable copy of the given collection as a set, keeping its order.
     */
    public static <T> Set<T> finalSet(Collection<? extends T> elements) {
        return Collections.unmodifiableSet(new LinkedHashSet<T>(elements));
    }

    /**
     * Returns the elements of all the given collections, in order, as one list.
     */
    public static <T> List<T> flatten(Collection<? extends Collection<? extends T>> collections) {
        List<T> result = new ArrayList<T>();
        for (Collection<? extends T> collection : collections) {
            result.addAll(collection);
        }
        return result;
    }

    /**
     * Groups the elements by their transformed keys; each group keeps the order of the elements
     * and the groups come in the order of their first element.
     */
    public static Map groupRelated(List list, Transformer keyTransformer) {
        return groupRelated(list, keyTransformer, IDENTITY_TRANSFORMER);
    }

    /**
     * Groups the transformed values of the elements by their transformed keys.
     */
    public static Map groupRelated(List list, Transformer keyTransformer, Transformer valueTransformer) {
        Map result = new LinkedHashMap();
        for (Object element : list) {
            Object key = keyTransformer.transform(element);
            List group = (List) result.get(key);
            if (group == null) {
                group = new ArrayList();
                result.put(key, group);
            }
            group.add(valueTransformer.transform(element));
        }
        return result;
    }

    /**
     * Groups the elements whose keys are related: an element joins the first group whose key is
     * related to its own key, otherwise it opens a new group under its key.
     */
    public static Map groupRelated(List list, Transformer keyTransformer, BiPredicate related) {
        Map result = new LinkedHashMap();
        for (Object element : list) {
            Object key = keyTransformer.transform(element);
            Object groupKey = null;
            for (Object existing : result.keySet()) {
                if (Objects.equals(existing, key) || related.test(existing, key)) {
                    groupKey = existing;
                    break;
                }
            }
            if (groupKey == null) {
                groupKey = key;
                result.put(groupKey, new ArrayList());
            }
            ((List) result.get(groupKey)).add(element);
        }
        return result;
    }

    /**
     * Returns the elements of the first collection that are not in the second, in order.
     */
    public static <T> List<T> removeAll(Collection<T> collection, Collection<?> toRemove) {
        List<T> result = new ArrayList<T>();
        for (T element : collection) {
            if (!toRemove.contains(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Returns a new list of the elements sorted by the comparator (the input is left unchanged).
     */
    public static <T> List<T> sort(Collection<T> collection, Comparator<? super T> comparator) {
        List<T> result = new ArrayList<T>(collection);
        Collections.sort(result, comparator);
        return result;
    }
}
