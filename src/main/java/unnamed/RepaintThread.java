package unnamed;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Graphics;

final class RepaintThread extends Thread implements PointerListener, Lifecycle, Drawable {

    private boolean pointerMoved;
    private int pointerDx;
    private int pointerDy;
    int pointerX;
    int pointerY;
    private long lastEventTime;
    private int pendingCode;
    private int[] pendingArgs;
    boolean running;
    boolean suspended;
    boolean inputLocked;
    private boolean repaintDirty;
    private Rectangle repaintRegion;
    private final Object eventLock;
    private final GameStateController controller;

    private RepaintThread(GameStateController c, byte flags) {
        this.controller = c;
        pendingCode = -1;
        suspended = false;
        running = true;
        eventLock = new Object();
    }

    public final void run() {
        setPriority(Thread.NORM_PRIORITY);
        int run = 0;
        while (this.running) {
            try {
                if (suspended) {
                    Thread.sleep(100L);
                } else {
                    run = 1;
                    if (CrashReport.unsaved) {
                        String string;
                        if ((string = CrashReport.reportText) != null) {
                            controller.midlet.saveRecord("BUGREPORT", string.getBytes());
                        }
                        CrashReport.unsaved = false;
                    }
                    run = 2;
                    if (CrashReport.reportText != null) {
                        String bugMsg = CrashReport.reportText;
                        CrashReport.reportText = null;
                        controller.commandQueue.addTask(new CrashReportPacket(bugMsg));
                    }
                    if (CrashReport.uploaded) {
                        controller.midlet.saveRecord("BUGREPORT", new byte[0]);
                        CrashReport.uploaded = false;
                    }
                    if (System.currentTimeMillis() - lastEventTime > 4000L) {
                        lastEventTime = System.currentTimeMillis();
                        if (controller.model.settings.backlightOn)
                            try {
                                DeviceControl.setLights(0, 100);
                            } catch (Throwable t) {
                            }
                    }
                    synchronized (eventLock) {
                        boolean quit = controller.processInput(pendingCode, pendingArgs, pointerDx, pointerDy);
                        pendingCode = -1;
                        pendingArgs = null;
                        pointerDx = pointerDy = 0;
                        if (quit) {
                            controller.shutdown();
                            return;
                        }

                    }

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
                            controller.midlet.getPlayer().canvas.layout(0, 0, controller.midlet.getResources().width, controller.midlet.getResources().height);
                        } else {
                            controller.midlet.getPlayer().canvas.layout(repaintRegion.x, repaintRegion.y, repaintRegion.width, repaintRegion.height + 1);
                        }
                    }

                    repaintRegion = null;
                    Thread.sleep(25L);
                }
            } catch (InterruptedException e) {
            } catch (OutOfMemoryError e) {
                CrashReport.outOfMemory = true;
                CrashReport.buildReport();
                pendingCode = -1;
                pendingArgs = null;
                pointerDx = pointerDy = 0;
            } catch (Throwable t) {
                CrashReport.errorText = t.toString();
                CrashReport.errorPlace = new StringBuffer().append("Engine: ").append(controller.stage).append(" ").append(run).toString();
                CrashReport.buildReport();
                pendingCode = -1;
                pendingArgs = null;
                pointerDx = pointerDy = 0;

            }
        }

    }

    public final void onSelect(int code) {
        synchronized (eventLock) {
            if (!inputLocked) {
                pendingCode = code;
                repaintDirty = true;
                repaintRegion = null;
            }
            lastEventTime = System.currentTimeMillis();
        }
    }

    public final void onChange(int x, int y) {
        synchronized (eventLock) {
            if (!inputLocked) {
                pointerY = y;
                pointerX = x;
                lastEventTime = System.currentTimeMillis();
            }
        }

    }

    public final void onResize(int dx, int dy) {
        synchronized (eventLock) {
            if (!inputLocked) {
                if (!pointerMoved)
                    pendingArgs = new int[]{dx, dy};
                if (pointerMoved)
                    pointerMoved = false;
            }
            pointerY = dy;
            pointerX = dx;
            lastEventTime = System.currentTimeMillis();
        }

    }

    public final void onMove(int x, int y) {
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

    public final void setActive(boolean flag) {
        inputLocked = flag;
    }

    public final boolean isActive() {
        return inputLocked;
    }

    RepaintThread(GameStateController c) {
        this(c, (byte) 0);
    }
}
