/*
 * Runs the game loop thread: each pass persists or queues crash reports, refreshes the backlight,
 * hands buffered input to the GameStateController and asks the canvas to repaint dirty areas, then
 * sleeps 25 ms. Input callbacks arrive on another thread and only store the latest key, tap and
 * drag deltas under eventLock. run consumes and clears them under the same lock, and paint also
 * holds that lock, so input buffering, input processing and painting never overlap. repaintDirty
 * is set by input, onShow/onHide and dirty components, and paint clears it.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Graphics;

final class RepaintThread extends Thread implements InputListener, Lifecycle, Drawable {

    /**
     * Set by any drag and cleared on release, so a press that moved is not reported as a tap.
     */
    private boolean pointerMoved;
    /**
     * Drag distance accumulated since the last loop pass, along one axis at a time; run zeroes
     * both after processInput.
     */
    private int pointerDx;
    private int pointerDy;
    int pointerX;
    int pointerY;
    /**
     * Shared by the 4 s backlight timer and the 250 ms input-locked frame in paint.
     */
    private long lastEventTime;
    /**
     * Latest key code, or -1 when none is pending; only the most recent key between passes
     * survives.
     */
    private int pendingKey;
    /**
     * Tap position as {x, y}, or null when none is pending.
     */
    private int[] pendingTap;
    boolean running;
    boolean suspended;
    boolean inputLocked;
    private boolean repaintDirty;
    /**
     * A null region while repaintDirty is set means the whole screen is repainted.
     */
    private Rectangle repaintRegion;
    private final Object eventLock;
    private final GameStateController controller;

    private RepaintThread(GameStateController c, byte flags) {
        this.controller = c;
        pendingKey = -1;
        suspended = false;
        running = true;
        eventLock = new Object();
    }

    public final void run() {
        setPriority(Thread.NORM_PRIORITY);
        // Records how far the current pass got, and is included in the error place of a crash
        // report.
        int phase = 0;
        while (this.running) {
            try {
                // While suspended, the loop only polls every 100 ms and does no input or repaint
                // work.
                if (suspended) {
                    Thread.sleep(100L);
                } else {
                    phase = 1;
                    // A pending report is written to the BUGREPORT record before its text is
                    // handed off below, so it is kept in storage.
                    if (CrashReport.unsaved) {
                        String string;
                        if ((string = CrashReport.reportText) != null) {
                            controller.midlet.saveRecord("BUGREPORT", string.getBytes());
                        }
                        CrashReport.unsaved = false;
                    }
                    phase = 2;
                    // The report text is cleared when queued, so each report is sent at most once.
                    if (CrashReport.reportText != null) {
                        String bugMsg = CrashReport.reportText;
                        CrashReport.reportText = null;
                        controller.commandQueue.addTask(new CrashReportPacket(bugMsg));
                    }
                    // Once the upload is done, the stored record is overwritten with empty bytes.
                    if (CrashReport.uploaded) {
                        controller.midlet.saveRecord("BUGREPORT", new byte[0]);
                        CrashReport.uploaded = false;
                    }
                    // Once 4 s have passed since the last event or refresh, the timer restarts and
                    // light 0 is set to level 100 if the setting is on. Any failure of the device
                    // call is ignored.
                    if (System.currentTimeMillis() - lastEventTime > 4000L) {
                        lastEventTime = System.currentTimeMillis();
                        if (controller.model.settings.backlightOn)
                            try {
                                DeviceControl.setLights(0, 100);
                            } catch (Throwable t) {
                            }
                    }
                    synchronized (eventLock) {
                        // Pending input is cleared right after it is handed over, so each key or
                        // tap is processed once. A true result shuts the controller down and ends
                        // the thread.
                        boolean quit = controller.processInput(pendingKey, pendingTap, pointerDx, pointerDy);
                        pendingKey = -1;
                        pendingTap = null;
                        pointerDx = pointerDy = 0;
                        if (quit) {
                            controller.shutdown();
                            return;
                        }

                    }

                    // Components are scanned only when no repaint is pending yet. Each one
                    // reporting dirty adds its border bounds, or its plain bounds when it has no
                    // border, to the repaint region.
                    if (!repaintDirty) {
                        int size = controller.components.items.size();
                        for (int index = 0; index < size; index++) {
                            Component comp;
                            if ((comp = controller.components.getItem(index)).consumeDirty()) {
                                repaintDirty = true;
                                if (repaintRegion == null) {
                                    if (comp.borderBounds == null)
                                        repaintRegion = new Rectangle(comp.getBounds());
                                    else
                                        repaintRegion = new Rectangle(comp.borderBounds);
                                } else if (comp.borderBounds == null)
                                    repaintRegion.union(comp.getBounds());
                                else
                                    repaintRegion.union(comp.borderBounds);
                            }
                        }

                    }

                    if (repaintDirty) {
                        if (repaintRegion == null) {
                            controller.midlet.getPlayer().canvas.repaintArea(0, 0, controller.midlet.getResources().width, controller.midlet.getResources().height);
                        } else {
                            // The region is enlarged by one pixel in height when passed to the
                            // canvas.
                            controller.midlet.getPlayer().canvas.repaintArea(repaintRegion.x, repaintRegion.y, repaintRegion.width, repaintRegion.height + 1);
                        }
                    }

                    // The region is reset on every pass, so the next pass starts from only newly
                    // dirty components.
                    repaintRegion = null;
                    Thread.sleep(25L);
                }
            } catch (InterruptedException e) {
            } catch (OutOfMemoryError e) {
                CrashReport.outOfMemory = true;
                CrashReport.buildReport();
                pendingKey = -1;
                pendingTap = null;
                pointerDx = pointerDy = 0;
            } catch (Throwable t) {
                CrashReport.errorText = t.toString();
                CrashReport.errorPlace = new StringBuffer().append("Engine: ").append(controller.stage).append(" ").append(phase).toString();
                CrashReport.buildReport();
                pendingKey = -1;
                pendingTap = null;
                pointerDx = pointerDy = 0;

            }
        }

    }

    /**
     * A key forces a full-screen repaint. While input is locked the key is dropped, but
     * lastEventTime still updates, which makes paint show the white frame.
     */
    public final void onKey(int code) {
        synchronized (eventLock) {
            if (!inputLocked) {
                pendingKey = code;
                repaintDirty = true;
                repaintRegion = null;
            }
            lastEventTime = System.currentTimeMillis();
        }
    }

    /**
     * Stores the press point as the origin for drag deltas; no tap is recorded until release.
     */
    public final void onPointerPressed(int x, int y) {
        synchronized (eventLock) {
            if (!inputLocked) {
                pointerY = y;
                pointerX = x;
                lastEventTime = System.currentTimeMillis();
            }
        }

    }

    /**
     * A release becomes a tap only if no drag happened since the last release. The pointer
     * position and event time update even while locked.
     */
    public final void onPointerReleased(int x, int y) {
        synchronized (eventLock) {
            if (!inputLocked) {
                if (!pointerMoved)
                    pendingTap = new int[]{x, y};
                if (pointerMoved)
                    pointerMoved = false;
            }
            pointerY = y;
            pointerX = x;
            lastEventTime = System.currentTimeMillis();
        }

    }

    /**
     * Only the dominant axis counts and the other is reset. Example: from (10,10) to (13,20), dy
     * 10 beats dx 3, so pointerDy grows by 10 and pointerDx becomes 0.
     */
    public final void onPointerDragged(int x, int y) {
        synchronized (eventLock) {
            if (inputLocked)
                return;
            pointerMoved = true;
            int dy;
            int dx;
            int moveY = (dy = y - pointerY) < 0 ? -dy : dy;
            int moveX = (dx = x - pointerX) < 0 ? -dx : dx;
            if (moveY > moveX) {
                if (moveY > 0) {
                    pointerDy += y - pointerY;
                    pointerDx = 0;
                    pointerY = y;
                    pointerX = x;
                }

            } else if (moveX > 0) {
                pointerDx += x - pointerX;
                pointerDy = 0;
                pointerX = x;
                pointerY = y;
            }
        }
    }

    /**
     * Paints visible components in list order with the full screen assumed when no bounds are
     * given. A component that throws is skipped so that the rest still draw.
     */
    public final void paint(Graphics g, Rectangle bounds) {
        synchronized (eventLock) {
            ScreenLoader loader = controller.midlet.getResources();

            if (bounds == null) {
                bounds = new Rectangle(0, 0, loader.width, loader.height);
            }
            // paint components
            for (int index = 0; index < controller.components.items.size(); index++) {
                try {
                    Component component = controller.components.getItem(index);
                    if (component.visible) {
                        component.paint(g, loader);
                    }
                } catch (Throwable t) {
                }
            }

            // While locked, any input within the last 250 ms draws a white frame around the
            // screen.
            if (inputLocked) {
                System.currentTimeMillis();
                if (System.currentTimeMillis() - lastEventTime < 250L) {
                    g.setClip(0, 0, loader.width, loader.height);
                    g.setColor(0xFFFFFF);
                    g.drawRect(0, 0, loader.width - 1, loader.height - 1);
                }
            }

            repaintDirty = false;
        }
    }

    public final void onShow() {
        repaintDirty = true;
    }

    public final void onHide() {
        repaintDirty = true;
    }

    public final void setInputLocked(boolean flag) {
        inputLocked = flag;
    }

    public final boolean isInputLocked() {
        return inputLocked;
    }

    RepaintThread(GameStateController c) {
        this(c, (byte) 0);
    }
}
