/*
 * Looks up localized worklist strings by key from one message bundle, loaded when the class
 * initializes.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class WorklistMessages {

  static final String bundleName = "com.syrobex.viewer.worklist.WorklistLocalization";

  private static final MessageLocalization localization = new MessageLocalization(bundleName);

  public static String getLocalizedString(String key) {
    return localization.getString(key);
  }
}
