package Viewer.Layout;

/**
 * Names the layout component in the trace settings: tracing it logs the orders the layout matching
 * receives.
 */
public final class LayoutComponent {

    private LayoutComponent() {
    }
}
