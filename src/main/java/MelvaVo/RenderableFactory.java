package MelvaVo;

/**
 * Makes a renderable image source from a dataset of one kind; registered with
 * {@link ApplicationController#registerFactory}.
 *
 * @param <T> the kind of dataset
 */
public interface RenderableFactory<T> {
    /** The image source of the dataset, or null while the dataset cannot be shown yet. */
    ImageSource createImageSource(T dataset);
}
