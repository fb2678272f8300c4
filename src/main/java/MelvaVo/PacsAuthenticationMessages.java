/*
 * Supplies localized PACS authentication strings from one message bundle that is loaded when the
 * class initializes; getMessage looks up a key in it.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class PacsAuthenticationMessages {

   final static String BUNDLE_NAME = "com.syrobex.viewer.pacsauthentication.PacsAuthenticationLocalization";

   private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

   public static String getMessage(String key) {
      return localization.getString(key);
   }
}
