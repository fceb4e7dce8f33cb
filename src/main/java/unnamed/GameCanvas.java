/*
 * Full-screen canvas that paints a Drawable and passes touch and key input to an InputListener.
 * Before each event is passed on, its time and position or key code are stored in CrashReport's
 * static fields. dispatchKey turns device key codes into the listener's codes. The constructor
 * also registers this canvas on the MidiPlayer. When the canvas is hidden or shown, the midlet's
 * GameStateController is paused or resumed.
 */
package unnamed;

import com.fenbeza.platform.MoPoMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements RepaintTarget {

    private final Object lock = new Object();
    private final MoPoMIDlet midlet;
    public InputListener listener;
    private MidiPlayer player;
    private Drawable content;
    private Rectangle screenBounds;
    /**
     * The last region asked for by repaintArea, which is passed to every paint; it starts as the
     * full screen.
     */
    private Rectangle dirtyArea;

    public GameCanvas(MoPoMIDlet midlet, MidiPlayer player, int w, int h) {
        this.player = player;
        // dispatchKey later calls getGameAction through player.canvas, so this link is required.
        player.canvas = this;
        this.midlet = midlet;
        this.setFullScreenMode(true);
        screenBounds = new Rectangle(0, 0, w, h);
        dirtyArea = screenBounds;
    }

    /**
     * serviceRepaints blocks until the pending paint has run, so that paint sees this dirtyArea.
     * The full repaint in setContent still passes whatever region was stored last.
     */
    public final void repaintArea(int x, int y, int width, int height) {
        dirtyArea = new Rectangle(x, y, width, height);
        repaint(x, y, width, height);
        serviceRepaints();
    }

    public final void setContent(Drawable content) {
        this.content = content;
        repaint();
    }

    public final void paint(Graphics g) {
        if (content != null) {
            content.paint(g, dirtyArea);
        }
    }

    /**
     * With no listener set, pointer events are dropped and not recorded.
     */
    protected final void pointerPressed(int x, int y) {
        if (listener != null) {
            CrashReport.pointerTime = System.currentTimeMillis();
            CrashReport.pointerX = x;
            CrashReport.pointerY = y;
            listener.onPointerPressed(x, y);
        }
    }

    protected final void pointerDragged(int x, int y) {
        if (listener != null) {
            CrashReport.pointerTime = System.currentTimeMillis();
            CrashReport.pointerX = x;
            CrashReport.pointerY = y;
            listener.onPointerDragged(x, y);
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (listener != null) {
            CrashReport.pointerTime = System.currentTimeMillis();
            CrashReport.pointerX = x;
            CrashReport.pointerY = y;
            listener.onPointerReleased(x, y);
        }
    }

    protected final void keyPressed(int keyCode) {
        dispatchKey(keyCode);
        if (!hasRepeatEvents()) {
            synchronized (lock) {
                System.currentTimeMillis();
            }
        }
    }

    /**
     * Repeats of a held key are sent on exactly like new presses.
     */
    protected final void keyRepeated(int keyCode) {
        dispatchKey(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        if (!hasRepeatEvents()) {
            synchronized (lock) {
            }
        }
    }

    // Translates a device key code into the listener's key code
    private void dispatchKey(int code) {
        if (listener != null) {
            CrashReport.keyTime = System.currentTimeMillis();
            CrashReport.keyCode = code;
            int key;
            // Digits keep their ASCII codes (48–57). Letters are uppercased and get bit 256 set,
            // so 'a' (97) becomes 'A' (65) and then 321. The codes -6, -7 and -8 become 3, 4 and
            // 7. These values are not used by any Canvas game-action constant (1, 2, 5, 6, 8–12),
            // so they stay distinct. '#' and '*' pass through as 35 and 42.
            if (code >= '0' && code <= '9') {
                key = 48 + (code - '0');
            } else if (code >= 'A' && code <= 'Z') {
                key = 256 | code;
            } else if (code >= 'a' && code <= 'z') {
                key = 256 | Character.toUpperCase((char) code);
            } else {
                switch (code) {
                    case -8:
                        key = 7;
                        break;
                    case -7:
                        key = 4;
                        break;
                    case -6:
                        key = 3;
                        break;
                    case '#':
                        key = Canvas.KEY_POUND;
                        break;
                    case '*':
                        key = Canvas.KEY_STAR;
                        break;
                    default:
                        // Any other code goes through getGameAction. Codes without an action map
                        // to 0, which is never sent.
                        switch (player.canvas.getGameAction(code)) {
                            case Canvas.UP:
                                key = Canvas.UP;
                                break;
                            case Canvas.LEFT:
                                key = Canvas.LEFT;
                                break;
                            case Canvas.RIGHT:
                                key = Canvas.RIGHT;
                                break;
                            case Canvas.DOWN:
                                key = Canvas.DOWN;
                                break;
                            case Canvas.FIRE:
                                key = Canvas.FIRE;
                                break;
                            case Canvas.GAME_A:
                                key = Canvas.GAME_A;
                                break;
                            case Canvas.GAME_B:
                                key = Canvas.GAME_B;
                                break;
                            case Canvas.GAME_C:
                                key = Canvas.GAME_C;
                                break;
                            case Canvas.GAME_D:
                                key = Canvas.GAME_D;
                                break;
                            default:
                                key = 0;
                                break;
                        }
                        break;
                }
            }

            if (key != 0) {
                listener.onKey(key);
            }
        }
    }

    /**
     * Runs whenever another displayable, such as a message TextBox, takes over the screen;
     * showNotify resumes the loop when the canvas comes back.
     */
    protected final void hideNotify() {
        super.hideNotify();
        GameStateController game = this.midlet.game;
        if (game != null) {
            game.pauseLoop();
        }
    }

    protected final void showNotify() {
        super.showNotify();
        GameStateController game = this.midlet.game;
        if (game != null) {
            game.resumeLoop();
        }
    }
}
