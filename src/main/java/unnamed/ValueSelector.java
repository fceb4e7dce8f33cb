/*
 * Value picker made of a Slider between a decrease and an increase HoldButton. setBounds places
 * the buttons at the left and right edges, centred vertically, with a 5-pixel slider track between
 * them. pollEvent turns button events into value changes, stepping by the slider's step times a
 * multiplier that grows the longer a button is held, and then returns the slider's own event code.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ValueSelector extends Component {

    public Slider slider;
    private HoldButton decreaseButton;
    private HoldButton increaseButton;
    private int buttonWidth;
    private int buttonHeight;
    private int gap;
    /**
     * Row 0 holds upper bounds for the elapsed hold time and row 1 the step multiplier used below
     * each bound; row 1's last entry also applies past the last bound.
     */
    private long[][] timeSteps = { { 500, 900, 1300, 1800, 2200 }, { 1, 3, 5, 8, 10 } };

    public ValueSelector(int id, ScreenLoader loader) {
        super(id);

        this.slider = new Slider(-1, loader);
        this.slider.setColors(5309440, 13082260);
        this.slider.setValue(3);

        this.decreaseButton = new HoldButton();
        this.increaseButton = new HoldButton();

        ButtonPainter style = loader.getButtonStyle("gold");
        this.decreaseButton.setRenderer(style);
        this.increaseButton.setRenderer(style);

        this.decreaseButton.setContent(loader.getSprite(99));
        this.increaseButton.setContent(loader.getSprite(98));
        // Button width and gap are parsed from resource strings 168 and 81; Integer.parseInt
        // throws NumberFormatException if either is not a decimal integer.
        this.buttonWidth = Integer.parseInt(loader.getString(168));
        this.buttonHeight = style.getSkinHeight();
        this.gap = Integer.parseInt(loader.getString(81));

        // Key 3 on a button yields -5 or -6, the codes pollEvent checks for.
        decreaseButton.putMapping(3, -5);
        increaseButton.putMapping(3, -6);
    }

    public final Slider getSlider() {
        return this.slider;
    }

    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // For example, x 0, width 200, height 30, button 40x20 and gap 5 put the decrease button
        // at (0, 5), the increase button at x 160, and the slider at x 45, y 12, width 110.
        this.decreaseButton.setBounds(this.bounds.x, this.bounds.y + (this.bounds.height - this.buttonHeight) / 2,
                                      this.buttonWidth, this.buttonHeight);
        this.increaseButton.setBounds(this.bounds.x + this.bounds.width - this.buttonWidth, this.bounds.y
                                                                                            + (this.bounds.height - this.buttonHeight) / 2,
                                      this.buttonWidth, this.buttonHeight);
        this.slider.setBounds(this.bounds.x + this.buttonWidth + this.gap, this.bounds.y
                                                  + (this.bounds.height - 5) / 2, this.bounds.width - 2 * (this.buttonWidth + this.gap),
                                   5);
    }

    protected final void paintContent(Graphics g, ScreenLoader loader) {
        this.decreaseButton.paint(g, loader);
        this.increaseButton.paint(g, loader);
        this.slider.paint(g, loader);
    }

    public final boolean isFocusable() {
        return true;
    }

    public final boolean onKeyPressed(int keyCode) {
        // Keys 2 and 5 press a button with code 8 after blurring the other one, and are consumed,
        // so GameScreen does not move focus with them; other keys, such as 1 and 6, fall through
        // to navigation.
        switch (keyCode) {
        case 2:
            this.increaseButton.onBlur();
            this.decreaseButton.onKeyPressed(8);
            return true;

        case 5:
            this.decreaseButton.onBlur();
            this.increaseButton.onKeyPressed(8);
            return true;
        }
        return false;
    }

    /**
     * The longer a button is held, the larger the step
     */
    private int stepForDuration(long elapsed) {
        for (int i = 0; i < this.timeSteps[0].length; i++) {
            if (elapsed < this.timeSteps[0][i]) {
                return (int) this.timeSteps[1][i];
            }
        }
        return (int) this.timeSteps[1][this.timeSteps[1].length - 1];
    }

    public final int pollEvent() {
        super.pollEvent();
        if (this.decreaseButton.pollEvent() == -5) {
            int step = stepForDuration(this.decreaseButton.getElapsed());
            this.slider.setValue(this.slider.value - this.slider.step * step);
        }
        if (this.increaseButton.pollEvent() == -6) {
            this.slider.setValue(this.slider.value + this.slider.step
                                      * stepForDuration(this.increaseButton.getElapsed()));
        }
        // The return value is the slider's event code, not the buttons' -5 or -6.
        return this.slider.pollEvent();
    }

    public final boolean onPointerPressed(int x, int y) {
        if (this.decreaseButton.containsPoint(x, y)) {
            return this.decreaseButton.onPointerPressed(x, y);
        }
        // The slider's hit area spans the whole component height; y is replaced with a point
        // inside the 5-pixel track so that a tap above or below it still counts.
        if (x >= this.slider.bounds.x && x <= this.slider.bounds.x + this.slider.bounds.width && y >= this.bounds.y
            && y <= this.bounds.y + this.bounds.height) {
            return this.slider.onPointerPressed(x, this.slider.bounds.y + 1);
        }
        if (this.increaseButton.containsPoint(x, y)) {
            return this.increaseButton.onPointerPressed(x, y);
        }
        return false;
    }
}
