package com.syrobex.preferences.persistence;

import java.util.Optional;

/**
 * Keeps named preference items (text values) in the user's preferences, through a
 * {@link UserPreferenceProvider}.
 */
public class DefaultPreferenceItemRepository {

    /**
     * Reads and writes values of one node of the user's preferences.
     */
    public interface UserPreferenceProvider {

        /**
         * @return the value of the key, or null when it has none
         */
        String get(String key);

        void put(String key, String value);

        void remove(String key);
    }

    private final UserPreferenceProvider provider;

    public DefaultPreferenceItemRepository(UserPreferenceProvider provider) {
        this.provider = provider;
    }

    public Optional<String> load(String itemName) {
        return Optional.ofNullable(provider.get(itemName));
    }

    /**
     * Stores the item; a null value removes it.
     */
    public void save(String itemName, String value) {
        if (value == null) {
            provider.remove(itemName);
        } else {
            provider.put(itemName, value);
        }
    }
}
