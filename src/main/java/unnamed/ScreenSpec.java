/*
 * Immutable description of a screen: its components, the id to focus, and optional commands, title
 * and action fields. The two-argument constructor leaves the optional parts null.
 */
package unnamed;

import java.util.Vector;

public final class ScreenSpec {

    public ScreenSpec(Component[] items, int focusId) {
        this(items, focusId, null, null, null);
    }

    public ScreenSpec(Component[] elements, int focus, MenuCommand cmds[], String text, Vector fields) {
        items = elements;
        focusId = focus;
        commands = cmds;
        title = text;
        actionFields = fields;
    }

    public final Component[] items;
    public final int focusId;
    public final MenuCommand[] commands;
    public final String title;
    public final Vector actionFields;
}
