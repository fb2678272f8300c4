/*
 * Defines a feature that sends RIS messages through the inherited port launcher and ends each
 * message with a CR LF pair; it does not override isEnabledByDefault.
 */
package MelvaVo;

import com.syrobex.viewer.integration.Messages;
import com.syrobex.viewer.integration.RisMessageFormatter;

public class SoftInformatiqueFeature extends RisPortLauncherFeature
{
  private static final String featureName = "SoftInformatique";
  private static final String uiName = Messages.getString("SoftInformatiqueRisFeature.UI.Name");

  public SoftInformatiqueFeature()
  {
    super("SoftInformatique", createTextFormatter(), null);
  }

  private static RisMessageFormatter createTextFormatter()
  {
    return new RisMessageFormatter()
    {
      // The type argument is ignored; text "A1" becomes "A1\r\n".
      public String format(String type, String text)
      {
        StringBuilder builder = new StringBuilder();
        builder.append(text);
        builder.append("\r\n");

        return builder.toString();
      }
    };
  }

  public String getName()
  {
    return "SoftInformatique";
  }

  public String getUIName()
  {
    return uiName;
  }
}
