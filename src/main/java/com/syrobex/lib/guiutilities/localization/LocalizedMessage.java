package com.syrobex.lib.guiutilities.localization;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * A message given by its key in a localization bundle and its format arguments, turned into text
 * in the default locale or in a given one when it is shown.
 */
public class LocalizedMessage {
    private final MessageLocalization localization;
    private final String key;
    private final Object[] arguments;

    public LocalizedMessage(MessageLocalization localization, String key, Object... arguments) {
        this.localization = localization;
        this.key = key;
        this.arguments = arguments == null ? new Object[0] : arguments.clone();
    }

    public String getMessage() {
        return getMessage(Locale.getDefault());
    }

    public String getMessage(Locale locale) {
        String pattern = localization.getString(key, locale);
        return arguments.length == 0 ? pattern : new MessageFormat(pattern, locale).format(arguments);
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
