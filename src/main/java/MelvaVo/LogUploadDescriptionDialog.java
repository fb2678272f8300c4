/*
 * Modal dialog that collects a free-text problem description and a case number before a log
 * upload. Submit joins both, with a Not provided placeholder for blank fields, and the current
 * date into one text block stored in result, then closes the dialog; Cancel sets the cancelled
 * flag and closes it. Callers show the dialog, then read wasCancelled and getResult after
 * setVisible returns.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class LogUploadDescriptionDialog extends JDialog {

  private static final int LARGE_INSET = 12;
  private static final int SMALL_INSET = 2;

  // GUI
  JTextArea descriptionArea;
  JTextField caseNumberField;

  // State
  boolean cancelled = false;
  /**
   * Set only by the submit action; it stays null if the dialog closes any other way.
   */
  String result;

  public LogUploadDescriptionDialog(JFrame mainframe) {
    // Application modality blocks input to the application's other windows until the dialog is
    // disposed.
    super(mainframe, LogFileUploadLocalizer.localize("LogFileUploadFeature.SendLogFilesToServer.Label"), Dialog.ModalityType.APPLICATION_MODAL);
    setSize(600, 400);
    setLocationRelativeTo(mainframe);
    setLayout(new GridBagLayout());
    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    buildLayout();
  }

  private void buildLayout() {
    // Every later component reuses this builder, changing only some of its settings in each chain.
    GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.FIRST_LINE_START).setFill(GridBagConstraints.HORIZONTAL, 1.4, 1.4).setLocation(0, 0).setSize(6, 1)
        .setInsets(LARGE_INSET, LARGE_INSET, SMALL_INSET, LARGE_INSET);
    add(new JLabel(LogFileUploadLocalizer.localize("LogFileBaseUploadDialog.ProvideDetailedDescription")), builder.getConstraints());

    add(new JLabel(LogFileUploadLocalizer.localize("LogFileBaseUploadDialog.DescriptionExamples")),
        builder.setAnchor(GridBagConstraints.FIRST_LINE_START).setFill(GridBagConstraints.HORIZONTAL, 1.4, 1.4).setLocation(0, 1).setInsets(SMALL_INSET, LARGE_INSET, LARGE_INSET, LARGE_INSET).getConstraints());

    descriptionArea = new JTextArea("", 5, 45);
    // The text area spans six columns and four rows and gets a vertical weight of 8.0 against 1.4
    // elsewhere, so it takes most of the extra height when the dialog grows; it scrolls vertically
    // but never horizontally.
    add(new JScrollPane(descriptionArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
        builder.setFill(GridBagConstraints.BOTH, 1.4, 8.0).setLocation(0, 3).setSize(6, 4).setInsets(LARGE_INSET, LARGE_INSET, LARGE_INSET, LARGE_INSET).getConstraints());

    // The case number label sits in column 0 and its field in columns 1 to 5 of row 8, below the
    // text area's rows 3 to 6.
    add(new JLabel(LogFileUploadLocalizer.localize("LogFileBaseUploadDialog.CaseNumberLabel")),
        builder.setFill(GridBagConstraints.HORIZONTAL, 1.4, 1.4).setLocation(0, 8).setSize(1, 1).setInsets(LARGE_INSET, LARGE_INSET, LARGE_INSET, 0).getConstraints());
    caseNumberField = new JTextField(50);
    add(caseNumberField, builder.setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL, 20, 1.4).setLocation(1, 8).setSize(5, 1)
        .setInsets(0, LARGE_INSET, LARGE_INSET, LARGE_INSET).getConstraints());

    buildButtons();
  }

  private void buildButtons() {
    JButton cancelButton = new JButton(createCancelAction());
    // Cancel and submit share row 10 in columns 1 and 2, Cancel anchored to the right and submit
    // to the left so the two meet in the middle.
    GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.LINE_END).setFill(GridBagConstraints.NONE, 1.4, 1.4).setLocation(1, 10)
        .setSize(1, 1).setInsets(SMALL_INSET, LARGE_INSET, LARGE_INSET, SMALL_INSET);
    add(cancelButton, builder.getConstraints());

    JButton submitButton = new JButton(createSubmitAction());
    add(submitButton, builder.setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE, 10, 1.4).setLocation(2, 10)
        .setInsets(SMALL_INSET, SMALL_INSET, LARGE_INSET, LARGE_INSET).getConstraints());
  }

  /**
   * Builds text of the form month name, day with ordinal suffix, comma, year and a newline from
   * the current local time. The month number in characters 0 to 1 becomes its English name, and
   * the day is parsed as an int, dropping a leading zero. Days 1, 21 and 31 take st, 2 and 22 nd,
   * 3 and 23 rd, while 11, 12 and 13 fall through the explicit exclusions to th like every other
   * day, so 04 becomes 4th.
   */
  final String currentDateText() {
    String currentDate = DateTimeFormatter.ofPattern("MM/dd/yyyy").format(LocalDateTime.now());
    String monthName = Month.of(Integer.parseInt(currentDate.substring(0, 2))).getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    int date = Integer.parseInt(currentDate.substring(3, 5));
    String dateWithMonthAndYear = monthName + " " + date;
    if (date % 10 == 1 && date != 11) {
      dateWithMonthAndYear += "st";
    } else if (date % 10 == 2 && date != 12) {
      dateWithMonthAndYear += "nd";
    } else if (date % 10 == 3 && date != 13) {
      dateWithMonthAndYear += "rd";
    } else {
      dateWithMonthAndYear += "th";
    }
    return dateWithMonthAndYear + ", " + currentDate.substring(6, 10) + "\n";
  }

  private Action createCancelAction() {
    return new AbstractAction(LogFileUploadLocalizer.localize("LogFileBaseUploadDialog.CancelLabel")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        cancelled = true;
        dispose();
      }
    };
  }

  private Action createSubmitAction() {
    return new AbstractAction(LogFileUploadLocalizer.localize("LogFileBaseUploadDialog.SubmitLabel")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        StringBuilder stringBuilder = new StringBuilder();
        // The appended newline does not affect isBlank and is removed by trim, so a filled
        // description ends without a line break while the placeholder ends with one.
        String description =descriptionArea.getText() + "\n";
        stringBuilder.append("\nUser Description: " + (description.isBlank() ? " Not provided\n" : description.trim()));
        stringBuilder.append("\nCase Number: " + (caseNumberField.getText().isBlank() ? "Not provided" : caseNumberField.getText()));
        // currentDateText ends with a newline, so the result always ends in one.
        stringBuilder.append("\nCurrent Date: " + currentDateText());
        result = stringBuilder.toString();
        dispose();
      }
    };
  }

  String getResult() {
    return result;
  }

  /**
   * True only after Cancel is pressed; closing the window any other way leaves it false.
   */
  public boolean wasCancelled() {
    return cancelled;
  }
}
