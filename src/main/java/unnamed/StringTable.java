package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class StringTable {

    public final String[] getStrings(String key) {
        if (key == null)
            return null;

        int keyIdx = findKeyIndex(key);
        if (keyIdx != -1) {
            String result[] = new String[entries[keyIdx].length];
            for (int i = 0; i < entries[keyIdx].length; i++)
                result[i] = entries[keyIdx][i].label;

            return result;
        }
        return null;
    }

    public final ItemInfo getEntry(String key, int entryIdx) {
        int keyIdx = findKeyIndex(key);
        if (keyIdx != -1 && entryIdx != -1)
            return entries[keyIdx][entryIdx];
        return null;
    }

    private int findKeyIndex(String key) {
        for (int i = 0; i < keys.length; i++)
            if (key.equals(keys[i]))
                return i;

        return -1;
    }

    public StringTable() {
        try {
            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/com/fenbeza/res/gprs.pak"));
            int length = dis.read();
            keys = new String[length];
            entries = new ItemInfo[length][];
            for (int i = 0; i < length; i++) {
                keys[i] = dis.readUTF();
                int entryCount = dis.read();
                entries[i] = new ItemInfo[entryCount];
                for (int j = 0; j < entryCount; j++) {
                    entries[i][j] = new ItemInfo();
                    entries[i][j].label = dis.readUTF();
                    entries[i][j].level = dis.read();
                    entries[i][j].detail = dis.readUTF();
                    entries[i][j].info = dis.readUTF();
                    if (entries[i][j].level == 1)
                        entries[i][j].tag = dis.readUTF();
                }

            }

            dis.close();
        } catch (IOException e) {
            return;
        }
    }

    public String[] keys;
    private ItemInfo[][] entries;
    public static StringTable instance;
}
