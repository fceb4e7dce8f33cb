/*
 * A button that draws a CheckBoxItem over its own face: the button paints first, then the check
 * box. The check box shares the button's bounds and uses the painter's pressed font. Placement is
 * lazy: changing bounds, text or renderer clears checkBoxPlaced, and the next paint recomputes the
 * box bounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CheckBoxButton extends TextItem {

    CheckBoxItem checkBox;
    boolean checkBoxPlaced;

    public CheckBoxButton() {
        super(-1);
        checkBox = new CheckBoxItem(-1, null);
    }

    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        checkBoxPlaced = false;
    }

    public final void setText(String text) {
        checkBox.setText(text);
        checkBoxPlaced = false;
    }

    public final String getText() {
        return checkBox.getText();
    }

    public final void setRenderer(ButtonPainter painter) {
        super.setRenderer(painter);
        checkBox.setFont(painter.getPressedFont());
        checkBoxPlaced = false;
    }

    protected final void paintContent(Graphics g, ScreenLoader loader) {
        super.paintContent(g, loader);
        if (!checkBoxPlaced) {
            // Left-aligned text (align 0) is inset 5 px on each side. Example: bounds x 10 and
            // width 100 give the box x 15 and width 90.
            checkBox.setBounds(bounds.x + (checkBox.getAlign() == 0 ? 5 : 0), bounds.y, bounds.width - (checkBox.getAlign() == 0 ? 10 : 0), bounds.height);
            checkBoxPlaced = true;
        }
        checkBox.paint(g, loader);
    }

    public final int pollEvent() {
        int event;
        // Check box events take priority; the button's own events are polled only when the box has
        // none.
        if ((event = checkBox.pollEvent()) != 0)
            return event;

        else
            return super.pollEvent();
    }
}
