/*
 * Shared cache of images, server-pushed data and fonts. getImage hands out one LazyImage per name
 * for the whole run. onResourceLoaded stores pushed bytes, loads them into that same LazyImage and
 * refreshes registered ImageBoxes whose sprite names the image. getFont builds system fonts from
 * the name, returns a single card font, or assembles bitmap fonts from a glyph strip image and a
 * fonts.txt line, caching each bitmap font after its first load.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

// Images, raw data and fonts by name. Jar images live at /com/fenbeza/res/img/<name>.png;
// bitmap fonts are a glyph strip image "font_<name>" plus a line of /com/fenbeza/res/fonts.txt:
// "name baseline height spaceWidth offset0,offset1,...,offsetN chars"
public final class ResourceManager {

    /**
     * Created lazily by getInstance; all callers share this one cache.
     */
    private static ResourceManager instance;

    private final Hashtable images = new Hashtable();
    private final Hashtable serverData = new Hashtable();
    private final Hashtable fonts = new Hashtable();
    /**
     * Font definition lines keyed by font name; null until the first bitmap font lookup, then
     * built once.
     */
    private Hashtable fontDefs;
    private final Vector listeners = new Vector();
    private CardFont cardFont;

    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public TextFont getFont(String name) {
        if (name == null) {
            return null;
        }
        if (name.startsWith("system")) {
            // System fonts are not cached: each call makes a new FontRenderer.
            return newSystemFont(name);
        }
        if (name.equals("card")) {
            if (cardFont == null) {
                cardFont = new CardFont();
            }
            return cardFont;
        }
        TextFont font = (TextFont) fonts.get(name);
        // A font that cannot be loaded is not stored, so each later request looks it up in
        // fontDefs again.
        if (font == null) {
            font = loadBitmapFont(name);
            if (font != null) {
                fonts.put(name, font);
            }
        }
        return font;
    }

    // "system" or "system-{l|m|s}-{m|p|s}-p[b][i][u]", as FontRenderer and TextMarkupParser build them
    private static FontRenderer newSystemFont(String name) {
        int size = Font.SIZE_MEDIUM;
        int face = Font.FACE_SYSTEM;
        int style = Font.STYLE_PLAIN;
        // Example: "system-l-p-pbi" has 'l' at index 7 (large), 'p' at index 9 (proportional), and
        // 'b' and 'i' from index 12, giving bold italic. A bare "system" stays medium, system
        // face, plain. Index 11 is never read.
        if (name.length() > 7) {
            char s = name.charAt(7);
            if (s == 'l') {
                size = Font.SIZE_LARGE;
            } else if (s == 's') {
                size = Font.SIZE_SMALL;
            }
        }
        if (name.length() > 9) {
            char f = name.charAt(9);
            if (f == 'm') {
                face = Font.FACE_MONOSPACE;
            } else if (f == 'p') {
                face = Font.FACE_PROPORTIONAL;
            }
        }
        for (int i = 12; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == 'b') {
                style |= Font.STYLE_BOLD;
            } else if (c == 'i') {
                style |= Font.STYLE_ITALIC;
            } else if (c == 'u') {
                style |= Font.STYLE_UNDERLINED;
            }
        }
        return new FontRenderer(size, style, face);
    }

    private TextFont loadBitmapFont(String name) {
        if (fontDefs == null) {
            fontDefs = new Hashtable();
            byte[] data = readResource("/com/fenbeza/res/fonts.txt");
            // Without fonts.txt the table stays empty, so every bitmap font name yields null.
            if (data != null) {
                String text;
                try {
                    text = new String(data, "UTF-8");
                } catch (Exception e) {
                    text = new String(data);
                }
                int start = 0;
                while (start < text.length()) {
                    int end = text.indexOf('\n', start);
                    if (end == -1) {
                        end = text.length();
                    }
                    String line = text.substring(start, end);
                    start = end + 1;
                    // Blank lines, lines starting with # and lines that start with a space or have
                    // none are skipped; the key is the text before the first space.
                    if (line.length() > 0 && line.charAt(0) != '#' && line.indexOf(' ') > 0) {
                        fontDefs.put(line.substring(0, line.indexOf(' ')), line);
                    }
                }
            }
        }
        String line = (String) fontDefs.get(name);
        if (line == null) {
            return null;
        }
        String[] parts = new String[6];
        int pos = 0;
        // The first five space-separated tokens are taken; everything after the fifth space is the
        // character list, which may itself contain spaces.
        for (int i = 0; i < 5; i++) {
            int sp = line.indexOf(' ', pos);
            parts[i] = line.substring(pos, sp);
            pos = sp + 1;
        }
        parts[5] = line.substring(pos);
        // Strips the carriage return that a CRLF-terminated line leaves behind.
        if (parts[5].endsWith("\r")) {
            parts[5] = parts[5].substring(0, parts[5].length() - 1);
        }
        String chars = parts[5];
        // There is one more offset than characters: chars "ab" needs three numbers, such as
        // 0,5,11.
        int[] offsets = new int[chars.length() + 1];
        int o = 0;
        int from = 0;
        while (o < offsets.length) {
            int comma = parts[4].indexOf(',', from);
            if (comma == -1) {
                comma = parts[4].length();
            }
            offsets[o++] = Integer.parseInt(parts[4].substring(from, comma));
            from = comma + 1;
        }
        return new BitmapFont(name, chars, offsets, getImage("font_" + name), Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
    }

    public LazyImage getImage(String name) {
        LazyImage image = (LazyImage) images.get(name);
        if (image == null) {
            image = new LazyImage(name);
            images.put(name, image);
        }
        return image;
    }

    /**
     * Server-pushed bytes take precedence; otherwise the jar PNG of that name is read again on
     * every call, since it is not cached.
     */
    public byte[] getRawData(String name) {
        byte[] data = (byte[]) serverData.get(name);
        if (data != null) {
            return data;
        }
        return readResource("/com/fenbeza/res/img/" + name + ".png");
    }

    private static byte[] readResource(String path) {
        InputStream in = null;
        try {
            in = ResourceManager.class.getResourceAsStream(path);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // The loop stops when read returns 0 or -1; any exception makes the whole read return
            // null.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            // Close failures are ignored, so they cannot replace the result.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    // an ImageBox whose sprite names an image the server will push
    public void addListener(ImageBox box) {
        // Each box is registered once; listeners stay until clearPending, even after their image
        // has arrived.
        if (!listeners.contains(box)) {
            listeners.addElement(box);
        }
    }

    // a named image pushed by the server (ResourcePacket)
    public void onResourceLoaded(String name, byte[] data) {
        serverData.put(name, data);
        // Loads into the cached LazyImage, so holders of an earlier getImage result have the same
        // object loaded.
        getImage(name).load(name, data);
        for (int i = 0; i < listeners.size(); i++) {
            ImageBox box = (ImageBox) listeners.elementAt(i);
            Sprite sprite = box.image;
            if (sprite != null && name.equals(sprite.imageName)) {
                // The field is cleared before setImage is handed the same sprite again.
                box.image = null;
                box.setImage(sprite);
            }
        }
    }

    public void clearPending() {
        listeners.removeAllElements();
    }
}
