/*
 * Holds the fixed set of shortcuts that cannot be reassigned and shows a small undecorated warning
 * window asking the user to choose another key. isReservedShortcut is a static membership test on
 * that set, so it needs no dialog. The constructor builds the layout at once: one label with an
 * error icon and the two messages split by an HTML line break.
 */
package MelvaVo;

import HtmlUtilities.HtmlTextUtilities;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReservedShortcutWarningDialog extends ReservedShortcutDialogBase {

    /**
     * Membership uses ShortcutKeysSequence equality; the set is the barcode scanner shortcut plus
     * sequences each created from a single key code.
     */
    private static final ImmutableSet<ShortcutKeysSequence> reservedShortcuts = ImmutableSet
            .of(
                    BarcodeScanner.shortcut,
                    ShortcutKeysSequence.create(KeyEvent.VK_HOME), // 36
                    ShortcutKeysSequence.create(KeyEvent.VK_PAGE_UP), // 33
                    ShortcutKeysSequence.create(KeyEvent.VK_DELETE), // 127
                    ShortcutKeysSequence.create(KeyEvent.VK_END), // 35
                    ShortcutKeysSequence.create(KeyEvent.VK_PAGE_DOWN), // 34
                    ShortcutKeysSequence.create(KeyEvent.VK_LEFT), // 37
                    ShortcutKeysSequence.create(KeyEvent.VK_RIGHT), // 39
                    ShortcutKeysSequence.create(KeyEvent.VK_UP), // 38
                    ShortcutKeysSequence.create(KeyEvent.VK_DOWN), // 40
                    ShortcutKeysSequence.create(KeyEvent.VK_CLEAR), // 12
                    ShortcutKeysSequence.create(KeyEvent.VK_BEGIN), // 65368
                    ShortcutKeysSequence.create(KeyEvent.VK_PRINTSCREEN), // 154
                    ShortcutKeysSequence.create(KeyEvent.VK_SCROLL_LOCK), // 145
                    ShortcutKeysSequence.create(KeyEvent.VK_PAUSE) // 19
    );

    private static final String cannotReassignMessage = Messages
            .get("ReservedKeyboardShorcutPane.ShortcutCannotBeReassigned.Text1.WarningComponent.Label");

    private static final String errorIconName = "error.png";

    /**
     * Passed through localize once at class load; the other message is used as Messages returns
     * it.
     */
    private static final String useAnotherKeyMessage = localize(Messages.get("ReservedKeyboardShorcutPane.UseAnotherKey.Text2.WarningComponent.Label"));

    /**
     * True only for a shortcut equal to one in the set.
     */
    public static boolean isReservedShortcut(ShortcutKeysSequence shortcut) {
        return reservedShortcuts.contains(shortcut);
    }

    public ReservedShortcutWarningDialog(Window parent) {
        // initLayout runs right after the base constructor, so the content exists before the
        // dialog can be shown.
        super(parent, DEFAULT_MODE);
        initLayout();
    }

    @Override
    protected void initLayout() {
        // No title bar, so the raised bevel border is the window's only frame.
        setUndecorated(true);

        JPanel rootPanel = new JPanel(new BorderLayout());
        rootPanel.setBorder(BorderFactory.createRaisedSoftBevelBorder());

        rootPanel.add(createWarningPanel(), BorderLayout.NORTH);

        // pack() below sizes the window to its content's preferred size, which takes the place of
        // this fixed size.
        setSize(new Dimension(300, 250));
        setContentPane(rootPanel);
        pack();
    }

    @Override
    public JComponent createWarningPanel() {
        JPanel warningPanel = new JPanel(new BorderLayout());
        warningPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel label = new JLabel(IconLoader.load(errorIconName));
        // The HTML and body tags let the label render <br> as a line break, putting each message
        // on its own line.
        label.setText(HtmlTextUtilities.addHtmlAndBodyTags(useAnotherKeyMessage + "<br>" + cannotReassignMessage));
        warningPanel.add(label, BorderLayout.CENTER);
        return warningPanel;
    }

    /**
     * This and getHelpTopic throw IllegalStateException on any call instead of giving a title or
     * help topic.
     */
    @Override
    public String getDialogTitle() {
        throw new IllegalStateException("Shluld not be called");
    }

    @Override
    public Optional<String> getHelpTopic() {
        throw new IllegalStateException("Shluld not be called");
    }
}
