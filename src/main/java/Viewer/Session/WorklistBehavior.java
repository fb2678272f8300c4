package Viewer.Session;

/**
 * How the worklist behaves for the sessions of a request: whether the viewer's own worklist is
 * used, whether orders open in new windows, and whether several sessions may share the worklist
 * feature. The first session that claims the worklist fixes it for the process.
 */
public final class WorklistBehavior {

    /** The behavior of a session opened with a PACS: the viewer's worklist, one window, one session. */
    public static final WorklistBehavior STANDARD = new WorklistBehavior(true, false, false);

    /** The behavior of a standalone session, which has no worklist. */
    public static final WorklistBehavior NONE = new WorklistBehavior(false, false, false);

    private final boolean ivWorklist;
    private final boolean multiWindowMode;
    private final boolean multiSessionWorklistFeature;

    public WorklistBehavior(boolean ivWorklist, boolean multiWindowMode, boolean multiSessionWorklistFeature) {
        this.ivWorklist = ivWorklist;
        this.multiWindowMode = multiWindowMode;
        this.multiSessionWorklistFeature = multiSessionWorklistFeature;
    }

    /**
     * Returns the behavior for the sessions of the given manager's request.
     */
    public static WorklistBehavior extract(SessionManager manager) {
        return manager instanceof StandaloneSessionManager ? NONE : STANDARD;
    }

    public boolean enableIvWorklist() {
        return ivWorklist;
    }

    public boolean enableMultiWindowMode() {
        return multiWindowMode;
    }

    public boolean enableMultiSessionWorklistFeature() {
        return multiSessionWorklistFeature;
    }

    @Override
    public String toString() {
        return "WorklistBehavior[ivWorklist=" + ivWorklist + ", multiWindow=" + multiWindowMode
                + ", multiSession=" + multiSessionWorklistFeature + "]";
    }
}
