package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Button-like widget that draws a background, an icon chosen by key code
 * (49 to 51), a value text and a label text.
 * <p>
 * The label can be drawn in an alert font. The widget fires event 3 on fire,
 * on its own key code, or when touched.
 */
public final class BadgeWidget extends Component {

    private int badgeKey;
    private Sprite icon;
    private String valueText;
    private String labelText;
    private TextFont normalFont;
    private TextFont activeFont;
    private TextFont alertFont;
    private ButtonPainter backgroundStyle;
    private int iconX;
    private int iconY;
    private int valueX;
    private int valueY;
    private int valueWidth;
    private int valueHeight;
    private int labelX;
    private int labelY;
    private int labelWidth;
    private int labelHeight;

    /**
     * Construct a badge widget
     *
     * @param id     identifier for this widget
     * @param loader source of the layout values and sprites
     */
    public BadgeWidget(int id, ScreenLoader loader) {
        super(id);
        normalFont = ResourceManager.getInstance().getFont("black");
        alertFont = ResourceManager.getInstance().getFont("digits_red");
        activeFont = normalFont;
        labelText = "";
        valueText = "";

        backgroundStyle = loader.getButtonStyle("big_gold");
        // Each layout value must be a decimal integer or the constructor throws
        // NumberFormatException.
        iconX = Integer.parseInt(loader.getString(158));
        iconY = Integer.parseInt(loader.getString(157));
        valueX = Integer.parseInt(loader.getString(121));
        valueY = Integer.parseInt(loader.getString(120));
        valueWidth = Integer.parseInt(loader.getString(97));
        valueHeight = Integer.parseInt(loader.getString(109));
        labelX = Integer.parseInt(loader.getString(36));
        labelY = Integer.parseInt(loader.getString(35));
        labelWidth = Integer.parseInt(loader.getString(113));
        labelHeight = Integer.parseInt(loader.getString(123));
        // -1 is outside 49 to 51, so nothing but the background is drawn until setBadge is called.
        badgeKey = -1;
    }

    /**
     * Set the badge type by key code
     *
     * @param key key code of the badge; only 49 to 51 have an icon
     */
    public final void setBadge(int key) {
        // Setting the same key again keeps the cached icon and does not force a repaint.
        if (badgeKey != key) {
            badgeKey = key;
            icon = null;
            dirty = true;
        }
    }

    public final void setValue(String value) {
        valueText = value;
        dirty = true;
    }

    public final void setLabel(String label, boolean alert) {
        labelText = label;
        if (alert) {
            activeFont = alertFont;
        } else {
            activeFont = normalFont;
        }
        dirty = true;
    }

    protected final void paintContent(Graphics g, ScreenLoader l) {
        backgroundStyle.drawButton(g, "", false, focused, bounds.x, bounds.y, bounds.width, bounds.height);
        // The icon is looked up once and cached; setBadge clears it so the next paint picks the
        // sprite for the new key.
        if (icon == null) {
            // Outside 49 to 51 only the background is drawn; the icon, value and label are
            // skipped, so a badge of -1 shows an empty button.
            if (badgeKey <= 48 || badgeKey >= 52) { // not in 49-51 range
                return;
            }
            switch (badgeKey) {
                case 49:
                    icon = l.getSprite(90);
                    break;
                case 50:
                    icon = l.getSprite(91);
                    break;
                case 51:
                    icon = l.getSprite(92);
                    break;
                default:
                    break;
            }
        }
        icon.draw(g, bounds.x + iconX, bounds.y + iconY);
        // The value always uses the normal font; only the label switches to the alert font.
        normalFont.drawString(g, valueText, bounds.x + valueX, bounds.y + valueY, valueWidth, valueHeight, 0);
        if (labelText != null) {
            activeFont.drawString(g, labelText, bounds.x + labelX, bounds.y + labelY, labelWidth, labelHeight, 0);
        }
    }

    public final boolean isFocusable() {
        return true;
    }

    public final boolean onKeyPressed(int k) {
        switch (k) {
            case 8:
                queueEvent(3);
                return true;
            case 49:
            case 50:
            case 51:
                // A digit key fires only when it matches the current badge; otherwise it returns
                // false so other handlers can use it.
                if (k == badgeKey) {
                    queueEvent(3);
                    return true;
                }
                break;
        }
        return false;
    }

    public final boolean onPointerPressed(int x, int y) {
        if (containsPoint(x, y)) {
            queueEvent(3);
            return true;
        } else {
            return false;
        }
    }
}
