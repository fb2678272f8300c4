/*
 * Builds a collapsed ExpandableModel whose handler refuses every state change and records each
 * show and after callback, then wraps it in an ExpandableComponent on the event thread. It clicks
 * the expand button and checks three things: the component stays collapsed, the same button is
 * still the panel's first child, and the handler received no calls.
 */
package Viewer.Gui.ViewingArea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * An expandable overlay panel whose state handler refuses a change keeps showing its old state.
 */
class ExpandableComponentTest {

    @Test
    void refusedExpandShowsNoExpandedState() throws Exception {
        List<String> calls = new ArrayList<>();
        ExpandableModel.StateHandler handler = new ExpandableModel.StateHandler() {
            public void onExpandAction() {
            }

            // Returns false for both directions, so every change is refused.
            public boolean canChangeState(boolean expanded) {
                return false;
            }

            public void showExpandedState() {
                calls.add("showExpandedState");
            }

            public void showCollapsedState() {
                calls.add("showCollapsedState");
            }

            public void afterExpanded() {
                calls.add("afterExpanded");
            }

            public void afterCollapsed() {
                calls.add("afterCollapsed");
            }
        };
        ExpandableModel model = new ExpandableModel() {
            public String getTitle() {
                return "Tools";
            }

            public ButtonDescriptor getExpandButton() {
                return new ButtonDescriptor(null, "Tools");
            }

            public JComponent[] getContent() {
                return new JComponent[] { new JLabel("content") };
            }

            public boolean isExpandedByDefault() {
                return false;
            }

            public StateHandler getStateHandler() {
                return handler;
            }
        };
        // Construction, click and assertions all run on the event thread; an assertion error there
        // comes back wrapped in an InvocationTargetException, so the test still fails.
        SwingUtilities.invokeAndWait(() -> {
            ExpandableComponent component = new ExpandableComponent(new JPanel(), model, null, new ExpandListener() {
                public void onExpanded(ExpandableComponent c) {
                }

                public void onCollapsed(ExpandableComponent c) {
                }
            });
            // Expansion is switched on before the click, leaving the handler's refusal as the only
            // thing that can stop it.
            component.setExpandEnabled(true);
            JPanel panel = component.getPanel();
            // Drops any calls made while the component was built, so only the click's calls are
            // compared.
            calls.clear();
            // Expects the expand button as the panel's first child; the cast fails otherwise.
            ExpandButton button = (ExpandButton) panel.getComponent(0);

            // doClick(0) fires the action at once, with no pressed-look delay.
            button.getButton().doClick(0);

            assertFalse(component.isExpanded());
            // The same instance proves the panel was not rebuilt by the refused click.
            assertSame(button, panel.getComponent(0));
            assertEquals(new ArrayList<String>(), calls);
        });
    }
}
