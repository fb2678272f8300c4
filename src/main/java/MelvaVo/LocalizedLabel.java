package MelvaVo;

import javax.swing.JLabel;

/**
 * A label whose text is looked up by key in the multi-factor login texts, with a fallback text
 * when the key is not known.
 */
public class LocalizedLabel extends JLabel {

    public LocalizedLabel(String key, String fallback) {
        String text = MfaStrings.localize(key);
        setText(text == null || text.equals(key) ? fallback : text);
    }
}
