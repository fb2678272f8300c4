package Viewer.TeachingFile;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Localized strings and column titles of the teaching file search and loading.
 */
public final class TeachingFileFormatter {

    private static final MessageLocalization bundle = new MessageLocalization("Viewer.TeachingFile.messages");

    private TeachingFileFormatter() {
    }

    public static String getString(String key) {
        return bundle.getString(key);
    }

    /** The column title of a property: its label, or its name when it has none. */
    public static String getColumnName(ModelProperty<?> property) {
        String label = property.getLabel();
        return label == null || label.isEmpty() ? property.getName() : label;
    }
}
