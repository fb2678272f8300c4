/*
 * Looks up ClickView UI strings from one message bundle. A string can be fetched in the default
 * locale, in English, or formatted with MessageFormat arguments. Each call creates a new
 * MessageLocalization.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;
import java.util.Locale;

public class ClickViewLocalization {
   static final String localizationBundle = "com.syrobex.viewer.integration.ris.clickview.ClickViewLocalization";

   public static String getString(String key) {
      return (new MessageLocalization("com.syrobex.viewer.integration.ris.clickview.ClickViewLocalization")).getString(key);
   }

   public static String getEnglishString(String key) {
      return (new MessageLocalization("com.syrobex.viewer.integration.ris.clickview.ClickViewLocalization")).getString(key, Locale.ENGLISH);
   }

   public static String getFormattedString(String key, Object... arguments) {
      // The pattern is fetched in the default locale first. For example, the pattern Open {0} with
      // argument X gives Open X.
      return MessageFormat.format(getString(key), arguments);
   }
}
