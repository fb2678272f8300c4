package MelvaVo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the application's engine, started once at launch, and the factories that make renderable
 * image sources for each kind of dataset (registered by features such as volume rendering).
 */
public final class ApplicationController {
    private static final Engine ENGINE = new Engine();
    private static final Map<Class<?>, RenderableFactory<?>> FACTORIES = new ConcurrentHashMap<>();

    private ApplicationController() {
    }

    public static Engine getEngine() {
        return ENGINE;
    }

    /** Registers the factory that makes image sources for datasets of the given class. */
    public static <T> void registerFactory(Class<T> datasetClass, RenderableFactory<T> factory) {
        FACTORIES.put(datasetClass, factory);
    }

    /** The factory registered for the dataset's class or its nearest superclass, or null. */
    @SuppressWarnings("unchecked")
    public static <T> RenderableFactory<T> getFactory(Class<? extends T> datasetClass) {
        for (Class<?> c = datasetClass; c != null; c = c.getSuperclass()) {
            RenderableFactory<?> factory = FACTORIES.get(c);
            if (factory != null) {
                return (RenderableFactory<T>) factory;
            }
        }
        return null;
    }

    /**
     * The application's engine: started once when the program starts; it makes the renderable
     * image sources of datasets.
     */
    public static final class Engine {
        private volatile boolean running;

        private Engine() {
        }

        /** Starts the engine; a second call leaves it running. */
        public synchronized void start() {
            running = true;
        }

        public boolean isRunning() {
            return running;
        }

        /**
         * Makes the renderable image source of a dataset through the factory registered for its
         * class; null when none is registered or the dataset cannot be shown yet.
         */
        public <T> ImageSource createImageSource(T dataset) {
            if (!running) {
                throw new IllegalStateException("The application engine is not started");
            }
            @SuppressWarnings("unchecked")
            RenderableFactory<T> factory = getFactory((Class<T>) dataset.getClass());
            return factory == null ? null : factory.createImageSource(dataset);
        }
    }
}
