package com.syrobex.lib.dicomtools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A private element: its group, its element number within its private block (low byte), its
 * value type code (as in the data dictionary), a description and the name of the private block
 * that holds it. Every entry created is registered, so {@link #findEntry} finds it by group and
 * element.
 */
public final class PrivateElementEntry {

    private static final Map<Integer, PrivateElementEntry> ENTRIES = new ConcurrentHashMap<>();

    private final int group;
    private final int element;
    private final int type;
    private final String description;
    private final String blockName;

    private PrivateElementEntry(int group, int element, int type, String description, String blockName) {
        this.group = group;
        this.element = element & 0xff;
        this.type = type;
        this.description = description;
        this.blockName = blockName;
    }

    /**
     * Creates and registers an entry of the archive's private block.
     */
    public static PrivateElementEntry createImsEntry(int group, int element, int type, String description) {
        return register(new PrivateElementEntry(group, element, type, description, PrivateElement.IMS_BLOCK_NAME));
    }

    /**
     * Creates and registers an entry of the viewer's private block.
     */
    public static PrivateElementEntry createIvEntry(int group, int element, int type, String description) {
        return register(new PrivateElementEntry(group, element, type, description, PrivateElement.IV_BLOCK_NAME));
    }

    private static PrivateElementEntry register(PrivateElementEntry entry) {
        ENTRIES.put(key(entry.group, entry.element), entry);
        return entry;
    }

    private static int key(int group, int element) {
        return group << 8 | (element & 0xff);
    }

    /**
     * @param element the element number, of which only the low byte counts
     * @return the entry registered for that group and element, or null
     */
    public static PrivateElementEntry findEntry(int group, int element) {
        return ENTRIES.get(key(group, element));
    }

    public int getGroup() {
        return group;
    }

    /**
     * @return the element number within the private block (0x00-0xff)
     */
    public int getElement() {
        return element;
    }

    /**
     * @return the value type code, as the data dictionary numbers them
     */
    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getBlockName() {
        return blockName;
    }

    @Override
    public String toString() {
        return String.format("(%04X,xx%02X) %s [%s]", group, element, description, blockName);
    }
}
