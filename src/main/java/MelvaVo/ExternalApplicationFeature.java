package MelvaVo;

import java.util.Optional;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * The optional external-application library: present when a {@link Api} implementation is
 * installed on the class path (found through {@link ServiceLoader}); at start-up its preference
 * descriptions are registered.
 */
public final class ExternalApplicationFeature {

    /** The entry point that the optional library provides. */
    public interface Api {
        /** Registers the library's preference descriptions. */
        void initializePreferences();
    }

    private ExternalApplicationFeature() {
    }

    public static boolean isApiAvailable() {
        try {
            return findApi().isPresent();
        } catch (ServiceConfigurationError e) {
            System.err.println("Cannot load the external application library: " + e);
            return false;
        }
    }

    /** Registers the library's preferences; failures are logged, so start-up goes on. */
    public static void initializePreferences() {
        try {
            findApi().ifPresent(Api::initializePreferences);
        } catch (RuntimeException | ServiceConfigurationError e) {
            System.err.println("Cannot initialize the external application preferences: " + e);
        }
    }

    private static Optional<Api> findApi() {
        return ServiceLoader.load(Api.class).findFirst();
    }
}
