package unnamed;

import java.util.Vector;

public final class ScreenSpec {

    public ScreenSpec(Component[] items, int orientation) {
        this(items, orientation, null, null, null);
    }

    public ScreenSpec(Component[] elements, int position, BaseWidget cmds[], String text, Vector table) {
        items = elements;
        mode = position;
        commands = cmds;
        title = text;
        extras = table;
    }

    public final Component[] items;
    public final int mode;
    public final BaseWidget[] commands;
    public final String title;
    public final Vector extras;
}
