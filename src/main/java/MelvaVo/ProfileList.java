/*
 * A list that paints an optional message centered over its normal contents in a darker light gray;
 * a null message adds nothing. The painter keeps the font the list had at construction.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.ListModel;

class ProfileList
extends JList {

    private String emptyText;
    private CenteredTextPainter textPainter;
    private Color emptyTextColor = Color.lightGray.darker();

    public ProfileList(ListModel model) {
        super(model);
        this.textPainter = new CenteredTextPainter(this.getFont());
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (this.emptyText != null) {
            this.textPainter.paintText(this.emptyText, g, this.getWidth(), this.getHeight(), this.emptyTextColor);
        }
    }
}
