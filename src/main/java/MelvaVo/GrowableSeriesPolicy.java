package MelvaVo;

/** Whether series may grow while they are retrieved (images added to a series already shown). */
public interface GrowableSeriesPolicy {
    boolean isSupported();
}
