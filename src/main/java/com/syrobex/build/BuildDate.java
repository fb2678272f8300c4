package com.syrobex.build;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * When this build was made: the time the compiled classes were written (read from this class's
 * own class file).
 */
public final class BuildDate {

    private static final Date BUILD_DATE = readBuildDate();

    private BuildDate() {
    }

    public static Date getBuildDate() {
        return new Date(BUILD_DATE.getTime());
    }

    /** The build date as {@code dd-MMM-yyyy HH:mm} (English month names). */
    public static String getBuildDateString() {
        return new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH).format(BUILD_DATE);
    }

    private static Date readBuildDate() {
        URL classFile = BuildDate.class.getResource("BuildDate.class");
        if (classFile != null) {
            try {
                URLConnection connection = classFile.openConnection();
                long modified = connection.getLastModified();
                connection.getInputStream().close();
                if (modified > 0) {
                    return new Date(modified);
                }
            } catch (IOException e) {
                // fall back to the start time below
            }
        }
        return new Date();
    }
}
