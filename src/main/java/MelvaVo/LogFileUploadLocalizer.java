/*
 * Looks up user-visible text for the log upload feature by key in one resource bundle, loaded
 * once.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class LogFileUploadLocalizer {
  static final String BUNDLE_NAME = "com.syrobex.viewer.logfileupload.LogFileUploadLocalization";
  private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

  public static String localize(String key) {
    return localization.getString(key);
  }
}
