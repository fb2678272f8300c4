package com.syrobex.datamodels.dicom;

/**
 * Where a DICOM association goes: the peer's host, port and AE title, and the local AE title.
 */
public final class DicomConnectionParameters {

    private final String host;
    private final int port;
    private final String calledAeTitle;
    private final String callingAeTitle;

    /**
     * @param calledAeTitle the peer's AE title
     * @param callingAeTitle this application's AE title
     */
    public DicomConnectionParameters(String host, int port, String calledAeTitle, String callingAeTitle) {
        this.host = host;
        this.port = port;
        this.calledAeTitle = calledAeTitle;
        this.callingAeTitle = callingAeTitle;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getCalledAeTitle() {
        return calledAeTitle;
    }

    public String getCallingAeTitle() {
        return callingAeTitle;
    }

    @Override
    public String toString() {
        return callingAeTitle + " -> " + calledAeTitle + "@" + host + ":" + port;
    }
}
