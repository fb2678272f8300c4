/*
 * Stand-in replacement for the com.archimed.dicom toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package com.archimed.dicom;

import java.io.File;
import java.net.URL;
import java.security.CodeSource;

/**
 * Version information and global settings of the toolkit.
 */
public class Jdt {

    private static final String VERSION = "1.0";
    private static final String BUILD = "1";

    private static volatile boolean lookupDDict = true;
    private static volatile boolean readFileMetaImplicit = false;
    private static volatile boolean dsAsString = false;

    public static String getVersion() {
        return VERSION;
    }

    public static String getBuild() {
        return BUILD;
    }

    /**
     * Time the toolkit classes were built: the modification time of the jar or class folder
     * they were loaded from.
     */
    public static long getBuildTime() {
        try {
            CodeSource source = Jdt.class.getProtectionDomain().getCodeSource();
            URL location = source == null ? null : source.getLocation();
            if (location != null) {
                File file = new File(location.toURI());
                File classFile = new File(file, "com/archimed/dicom/Jdt.class");
                long time = (classFile.isFile() ? classFile : file).lastModified();
                if (time > 0) {
                    return time;
                }
            }
        } catch (Exception e) {
            // fall through to the start of the JVM
        }
        return java.lang.management.ManagementFactory.getRuntimeMXBean().getStartTime();
    }

    public static String getAboutInfo() {
        return "DICOM toolkit stand-in (com.archimed.dicom replacement written for this project), version "
                + VERSION + " build " + BUILD;
    }

    /**
     * When true, elements read in implicit VR are decoded with the type the dictionary gives
     * their tag; when false they are kept as raw bytes.
     */
    public static void setLookupDDict(boolean value) {
        lookupDDict = value;
    }

    public static boolean isLookupDDict() {
        return lookupDDict;
    }

    /**
     * When true, a file meta group encoded in implicit VR is accepted on reading.
     */
    public static void setReadFileMetaImplicit(boolean value) {
        readFileMetaImplicit = value;
    }

    public static boolean isReadFileMetaImplicit() {
        return readFileMetaImplicit;
    }

    /**
     * When true, DS values are given as String; when false as Double.
     */
    public static void setDSAsString(boolean value) {
        dsAsString = value;
    }

    static boolean isDSAsString() {
        return dsAsString;
    }
}
