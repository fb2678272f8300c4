package Viewer.Imaging.Dataset;

import java.util.EnumSet;
import java.util.Set;

/**
 * Flags a user sets on one image, such as marking it a key image.
 */
public class ImageFlags {
    /** The flags an image can carry. */
    public enum FlagType {
        KEY_IMAGE
    }

    private final Set<FlagType> flags = EnumSet.noneOf(FlagType.class);

    public synchronized boolean isSet(FlagType flag) {
        return flags.contains(flag);
    }

    public synchronized void setFlag(FlagType flag, boolean set) {
        if (set) {
            flags.add(flag);
        } else {
            flags.remove(flag);
        }
    }
}
