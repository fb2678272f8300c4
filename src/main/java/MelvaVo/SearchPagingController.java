package MelvaVo;

import Viewer.Preferences.PreferencesRoot;
import Viewer.StudyInfo.StudyInfoRegistry;

/**
 * Splits long search results into pages for a session: the page size comes from the search
 * preferences ("PageSize"); pages are counted until the controller is disposed.
 */
public class SearchPagingController {
    static final String PAGE_SIZE_KEY = "PageSize";
    static final int DEFAULT_PAGE_SIZE = 100;

    private final StudyInfoRegistry studyInfoRegistry;
    private final PreferencesRoot preferences;
    private final Retriever retriever;
    private boolean disposed;

    public SearchPagingController(StudyInfoRegistry studyInfoRegistry, PreferencesRoot preferences, Retriever retriever) {
        this.studyInfoRegistry = studyInfoRegistry;
        this.preferences = preferences;
        this.retriever = retriever;
    }

    public int getPageSize() {
        if (preferences == null) {
            return DEFAULT_PAGE_SIZE;
        }
        try {
            return Integer.parseInt(preferences.getSearchPreferences().get(PAGE_SIZE_KEY, String.valueOf(DEFAULT_PAGE_SIZE)));
        } catch (NumberFormatException e) {
            return DEFAULT_PAGE_SIZE;
        }
    }

    /** The number of pages a result of the given size fills. */
    public int getPageCount(int resultCount) {
        int size = getPageSize();
        return resultCount <= 0 ? 0 : (resultCount + size - 1) / size;
    }

    public StudyInfoRegistry getStudyInfoRegistry() {
        return studyInfoRegistry;
    }

    public Retriever getRetriever() {
        return retriever;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
    }
}
