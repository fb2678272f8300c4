/*
 * Defines a feature that sends RIS messages through the inherited port launcher, puts a fixed tag
 * in front of each message, and starts disabled unless it is turned on.
 */
package MelvaVo;

import com.syrobex.viewer.integration.Messages;
import com.syrobex.viewer.integration.RisMessageFormatter;

public class ArtefactFeature extends RisPortLauncherFeature
{
  private static final String featureName = "Artefact";
  private static final String uiName = Messages.getString("ArtefactRisFeature.UI.Name");

  public ArtefactFeature()
  {
    super("Artefact", createTextFormatter(), null);
  }

  private static RisMessageFormatter createTextFormatter()
  {
    return new RisMessageFormatter()
    {
      // The type argument is ignored, so every message gets the same prefix: text "A1" becomes
      // "RISPACS-SYNCHRO|A1".
      public String format(String type, String text)
      {
        StringBuilder builder = new StringBuilder();
        builder.append("RISPACS-SYNCHRO|");
        builder.append(text);

        return builder.toString();
      }
    };
  }

  protected boolean isEnabledByDefault()
  {
    return false;
  }

  public String getName()
  {
    return "Artefact";
  }

  public String getUIName()
  {
    return uiName;
  }
}
