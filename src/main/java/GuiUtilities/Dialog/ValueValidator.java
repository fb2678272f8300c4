package GuiUtilities.Dialog;

/**
 * Checks a value typed by the user.
 */
public interface ValueValidator {

    /**
     * @return null when the value is acceptable, otherwise why it is not
     */
    String validateValue(String value);
}
