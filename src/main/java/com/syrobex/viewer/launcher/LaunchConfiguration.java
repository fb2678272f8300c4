package com.syrobex.viewer.launcher;

import java.net.URL;

/**
 * The PACS a credential check is made against.
 */
public interface LaunchConfiguration {

    /** The PACS base URL. */
    URL getPacsUrl();

    /** The name the PACS machine is reported under in login messages. */
    String getMacAddress();
}
