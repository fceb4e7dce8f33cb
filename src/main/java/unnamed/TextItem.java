/*
 * Button-like widget that draws its text through an optional ButtonPainter. When activated by key
 * 8 or by a press inside its bounds, it queues the action mapped to event 3, unless it is
 * disabled. Disabled items also refuse focus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextItem extends Component {

    private String text;
    boolean disabled = false;
    ButtonPainter renderer;

    public TextItem(int id) {
        super(id);
    }

    public void setRenderer(ButtonPainter renderer) {
        this.renderer = renderer;
    }

    public final ButtonPainter getRenderer() {
        return this.renderer;
    }

    public final void setDisabled(boolean disabled) {
        this.disabled = disabled;
        // Always marks the item dirty, even when the state is unchanged, because the painter is
        // given the disabled flag.
        this.dirty = true;
    }

    public final boolean isFocusable() {
        if (!this.disabled) {
            return true;
        } else {
            return false;
        }
    }

    protected void paintContent(Graphics graphics, ScreenLoader loader) {
        // Without a painter nothing is drawn, though paint still adds the focus border.
        if (this.renderer != null) {
            this.renderer.drawButton(graphics, this.text, this.disabled, this.focused, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        }
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
        this.dirty = true;
    }

    public boolean onKeyPressed(int key) {
        if (key == 8) {
            if (!this.disabled) {
                this.queueEvent(3);
                return true;
            }
        }

        return false;
    }

    public boolean onPointerPressed(int x, int y) {
        if (this.containsPoint(x, y)) {
            if (!this.disabled) {
                this.queueEvent(3);
                return true;
            }
        }

        return false;
    }
}
