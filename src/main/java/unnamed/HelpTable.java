/*
 * Reads a bundled resource once, in the constructor, into category names and, per category, an
 * array of entries; it then answers label and entry lookups by category name. The stream holds a
 * byte count of categories, each with a UTF name, a byte count of entries, and per entry a label,
 * kind byte, number and text, followed by a description only when the kind is 1.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class HelpTable {

    public final String[] getLabels(String category) {
        if (category == null)
            return null;

        // A null or unknown category gives null rather than an empty array.
        int categoryIdx = findCategory(category);
        if (categoryIdx != -1) {
            String result[] = new String[entries[categoryIdx].length];
            for (int i = 0; i < entries[categoryIdx].length; i++)
                result[i] = entries[categoryIdx][i].label;

            return result;
        }
        return null;
    }

    public final HelpEntry getEntry(String category, int index) {
        int categoryIdx = findCategory(category);
        // An index of -1 gives null; any other index must lie within the category's entries.
        if (categoryIdx != -1 && index != -1)
            return entries[categoryIdx][index];
        return null;
    }

    private int findCategory(String category) {
        // Exact, case-sensitive match, with the first equal name winning; category must be
        // non-null because equals is called on it.
        for (int i = 0; i < categories.length; i++)
            if (category.equals(categories[i]))
                return i;

        return -1;
    }

    public HelpTable() {
        try {
            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/com/fenbeza/res/gprs.pak"));
            // read() returns one unsigned byte, so at most 255 categories, and likewise at most
            // 255 entries per category.
            int length = dis.read();
            categories = new String[length];
            entries = new HelpEntry[length][];
            for (int i = 0; i < length; i++) {
                categories[i] = dis.readUTF();
                int entryCount = dis.read();
                entries[i] = new HelpEntry[entryCount];
                for (int j = 0; j < entryCount; j++) {
                    entries[i][j] = new HelpEntry();
                    entries[i][j].label = dis.readUTF();
                    entries[i][j].kind = dis.read();
                    entries[i][j].number = dis.readUTF();
                    entries[i][j].text = dis.readUTF();
                    if (entries[i][j].kind == 1)
                        entries[i][j].description = dis.readUTF();
                }

            }

            dis.close();
        } catch (IOException e) {
            return;
        }
    }

    public String[] categories;
    private HelpEntry[][] entries;
    public static HelpTable instance;
}
