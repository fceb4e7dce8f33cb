/*
 * Draws the fixed image, font, sound and help resources into the directory given as the only
 * argument. main sets the shared root, creates the img and sounds subdirectories, and then runs
 * the four generators in turn. Every generator writes relative to root, so root must be set before
 * any of them runs. Images are drawn on ARGB buffers through the g, box, circle, suit and skin
 * helpers and saved as PNG. fonts renders glyph strips plus a fonts.txt index, sounds writes
 * single-note MIDI files, and gprs writes the binary help table.
 */
import java.awt.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import javax.imageio.ImageIO;

/**
 * Draws the committed binary resources once, by hand: java tools/ResourceGen.java src/main/resources/com/fenbeza/res
 * img/*.png (placeholders and button skins), img/font_*.png + fonts.txt (bitmap fonts from DejaVu Sans),
 * sounds/*.mid (one note each) and gprs.pak (connection help, format of HelpTable).
 */
public class ResourceGen {
    /**
     * The output directory, set once by main and read by every writer.
     */
    static Path root;

    public static void main(String[] a) throws Exception {
        root = Paths.get(a[0]);
        Files.createDirectories(root.resolve("img"));
        Files.createDirectories(root.resolve("sounds"));
        images();
        fonts();
        sounds();
        gprs();
    }

    static BufferedImage img(int w, int h) {
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Turns on antialiasing for shapes and text in every image drawn through this helper.
     */
    static Graphics2D g(BufferedImage i) {
        Graphics2D g = i.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    static void save(BufferedImage i, String name) throws IOException {
        ImageIO.write(i, "png", root.resolve("img/" + name + ".png").toFile());
    }

    /**
     * Fills the whole image with the border colour, then paints the fill inset by bw on each side.
     * For example, 18x18 with bw 1 leaves a 16x16 fill at (1,1), and bw 0 lets the fill cover
     * everything. Both colours carry their own alpha.
     */
    static void box(String name, int w, int h, int fill, int border, int bw) throws IOException {
        BufferedImage i = img(w, h);
        Graphics2D g = g(i);
        g.setColor(new Color(border, true));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(fill, true));
        g.fillRect(bw, bw, w - 2 * bw, h - 2 * bw);
        save(i, name);
    }

    /**
     * Draws the shape at size-1 so the 1-pixel rim fits inside the image, and both colours are
     * opaque RGB. A letter is centred horizontally by its width and vertically by putting the
     * baseline at (size + ascent - descent) / 2.
     */
    static void circle(String name, int size, int fill, int rim, String letter) throws IOException {
        BufferedImage i = img(size, size);
        Graphics2D g = g(i);
        g.setColor(new Color(fill));
        g.fillOval(0, 0, size - 1, size - 1);
        g.setColor(new Color(rim));
        g.drawOval(0, 0, size - 1, size - 1);
        if (letter != null) {
            g.setFont(new Font("DejaVu Sans", Font.BOLD, size - 3));
            FontMetrics m = g.getFontMetrics();
            g.drawString(letter, (size - m.stringWidth(letter)) / 2, (size + m.getAscent() - m.getDescent()) / 2);
        }
        save(i, name);
    }

    /**
     * Draws one suit symbol in a 10x10 image: kind 0 is a spade, 1 a club, 2 a heart, and any
     * other value a diamond.
     */
    static void suit(String name, int kind, int color) throws IOException {
        BufferedImage i = img(10, 10);
        Graphics2D g = g(i);
        g.setColor(new Color(color));
        Path2D p = new Path2D.Double();
        switch (kind) {
            case 0: // spade
                // Two mirrored curves form the blade and meet at (5, 6.5). A 2-pixel stem then
                // runs from y 6 to the bottom edge.
                p.moveTo(5, 0); p.curveTo(10, 4, 10, 8, 5, 6.5); p.curveTo(0, 8, 0, 4, 5, 0);
                g.fill(p);
                g.fillRect(4, 6, 2, 4);
                break;
            case 1: // club
                // Three overlapping 5-pixel circles and a stem make up the club.
                g.fill(new Ellipse2D.Double(2.5, 0, 5, 5));
                g.fill(new Ellipse2D.Double(0, 3.5, 5, 5));
                g.fill(new Ellipse2D.Double(5, 3.5, 5, 5));
                g.fillRect(4, 5, 2, 5);
                break;
            case 2: // heart
                p.moveTo(5, 10); p.curveTo(-2, 4, 1, -1, 5, 2.5); p.curveTo(9, -1, 12, 4, 5, 10);
                g.fill(p);
                break;
            default: // diamond
                p.moveTo(5, 0); p.lineTo(9, 5); p.lineTo(5, 10); p.lineTo(1, 5); p.closePath();
                g.fill(p);
        }
        save(i, name);
    }

    // one image per button style: top half focused, bottom half plain; 3 slices of 4 px
    static void skin(String name, int h, int top, int bottom, int edge) throws IOException {
        BufferedImage i = img(12, 2 * h);
        Graphics2D g = g(i);
        int[] fills = {top, bottom};
        for (int half = 0; half < 2; half++) {
            if ((fills[half] >>> 24) == 0) continue;
            int y = half * h;
            g.setPaint(new GradientPaint(0, y, new Color(fills[half], true).brighter(), 0, y + h, new Color(fills[half], true)));
            g.fillRect(0, y, 12, h);
            g.setColor(new Color(edge, true));
            g.drawLine(0, y, 11, y);
            g.drawLine(0, y + h - 1, 11, y + h - 1);
            g.drawLine(0, y, 0, y + h - 1);
            g.drawLine(11, y, 11, y + h - 1);
        }
        save(i, name);
    }

    static void images() throws IOException {
        box("menu_panel", 18, 18, 0xFF10284A, 0xFF7FA7D9, 1);
        box("msg_frame", 24, 24, 0xFF173A17, 0xFFC8A040, 2);
        box("msg_frame_hi", 24, 24, 0xFF4A1010, 0xFFFFD800, 2);
        circle("spinner", 6, 0xFFFFFF, 0xC0C0C0, null);
        box("softbar_alt", 8, 24, 0xFF303030, 0xFF808080, 0);
        // The default soft bar is a dark green vertical gradient with a lighter 1-pixel line along
        // its top row.
        BufferedImage bar = img(8, 24);
        Graphics2D bg = g(bar);
        bg.setPaint(new GradientPaint(0, 0, new Color(0x2E6E2E), 0, 24, new Color(0x0A200A)));
        bg.fillRect(0, 0, 8, 24);
        bg.setColor(new Color(0x6CBC6C));
        bg.drawLine(0, 0, 7, 0);
        save(bar, "softbar");
        BufferedImage t = img(5, 5);
        g(t).setColor(Color.WHITE);
        Graphics2D tg = g(t);
        // sk_icon is a yellow triangle that points up, with its base on the bottom row.
        tg.setColor(new Color(0xFFD800));
        tg.fillPolygon(new int[]{0, 5, 2}, new int[]{5, 5, 0}, 3);
        save(t, "sk_icon");
        // The two sort arrows use the same 7x4 triangle, with the apex at the top for up and at
        // the bottom for down.
        BufferedImage up = img(7, 4);
        Graphics2D ug = g(up);
        ug.setColor(Color.WHITE);
        ug.fillPolygon(new int[]{0, 7, 3}, new int[]{4, 4, 0}, 3);
        save(up, "sort_up");
        BufferedImage down = img(7, 4);
        Graphics2D dg = g(down);
        dg.setColor(Color.WHITE);
        dg.fillPolygon(new int[]{0, 7, 3}, new int[]{0, 0, 4}, 3);
        save(down, "sort_down");
        box("grid_bg", 8, 8, 0xFF1A4A14, 0xFF1A4A14, 0);
        BufferedImage card = img(22, 30);
        Graphics2D cg = g(card);
        cg.setColor(Color.WHITE);
        cg.fillRoundRect(0, 0, 22, 30, 5, 5);
        cg.setColor(new Color(0x707070));
        // The outline is drawn at 21x29 so that its stroke stays inside the 22x30 image.
        cg.drawRoundRect(0, 0, 21, 29, 5, 5);
        save(card, "card");
        // The card back has a white rounded rim, a blue inset, and lighter stripes every 4 pixels
        // from y 4 to y 24.
        BufferedImage back = img(22, 30);
        Graphics2D kg = g(back);
        kg.setColor(Color.WHITE);
        kg.fillRoundRect(0, 0, 22, 30, 5, 5);
        kg.setColor(new Color(0x1C3C9C));
        kg.fillRoundRect(2, 2, 18, 26, 3, 3);
        kg.setColor(new Color(0x4C6CCC));
        for (int y = 4; y < 28; y += 4) kg.drawLine(3, y, 18, y);
        save(back, "card_back");
        // Six chip colours, saved in this order as chip_1 to chip_6.
        int[] chips = {0xF0F0F0, 0xD02020, 0x20A020, 0x2040D0, 0x303030, 0xE0B020};
        for (int i = 0; i < 6; i++) circle("chip_" + (i + 1), 10, chips[i], 0xFFFFFF, null);
        suit("suit_spade", 0, 0x000000);
        suit("suit_club", 1, 0x000000);
        suit("suit_heart", 2, 0xD01010);
        suit("suit_diamond", 3, 0xD01010);
        suit("suit_club_blue", 1, 0x1030D0);
        suit("suit_diamond_green", 3, 0x108010);
        circle("badge_1", 12, 0xD02020, 0xFFFFFF, "!");
        circle("badge_2", 12, 0x2060D0, 0xFFFFFF, "i");
        circle("badge_3", 12, 0x20A020, 0xFFFFFF, "$");
        box("spect", 8, 8, 0xFF808080, 0xFFFFFFFF, 1);
        circle("btn_plus", 14, 0xE0B020, 0x000000, "+");
        circle("btn_minus", 14, 0xE0B020, 0x000000, "-");
        circle("dealer", 10, 0xFFFFFF, 0x000000, "D");
        circle("sitout", 10, 0x808080, 0xFFFFFF, "z");
        circle("winner", 10, 0xFFD800, 0x806000, "*");
        // The text is drawn twice, first in a dark colour 2 pixels right and down and then in
        // gold, which gives a drop shadow.
        BufferedImage logo = img(120, 36);
        Graphics2D lg = g(logo);
        lg.setFont(new Font("DejaVu Sans", Font.BOLD, 28));
        lg.setColor(new Color(0x604000));
        lg.drawString("MoPo", 21, 30);
        lg.setColor(new Color(0xFFD040));
        lg.drawString("MoPo", 19, 28);
        save(logo, "logo");
        // A uniform semi-transparent black tile with alpha 0x90 out of 0xFF.
        BufferedImage shade = img(4, 4);
        Graphics2D sg = shade.createGraphics();
        sg.setColor(new Color(0, 0, 0, 0x90));
        sg.fillRect(0, 0, 4, 4);
        save(shade, "shader");
        // The two gold skins differ only in half height, so they give 12x32 and 12x44 images.
        skin("btn_gold", 16, 0xFFFFC030, 0xFF9A7418, 0xFF604000);
        skin("btn_big_gold", 22, 0xFFFFC030, 0xFF9A7418, 0xFF604000);
        skin("btn_blue", 18, 0xFF2858B8, 0x00000000, 0xFF9CC0FF);
        skin("btn_softkey", 20, 0x00000000, 0x00000000, 0);
    }

    // chars: upper case only (BitmapFont draws lower case as upper case)
    static final String CHARS = "!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_{|}~";

    /**
     * Each entry holds a name, an RGB colour, a point size and a shadow flag. From it, one
     * horizontal strip PNG of all CHARS is drawn and one line is added to fonts.txt. Fonts whose
     * names start with cards_ use the condensed family, leave no gap between glyphs, trim their
     * height by 2 instead of 1, and sit one pixel higher.
     */
    static void fonts() throws IOException {
        StringBuilder defs = new StringBuilder("# name baseline height spaceWidth offsets chars (strip image img/font_<name>.png)\n");
        Object[][] list = {
                {"white", 0xFFFFFF, 11, false}, {"brown", 0xD8A860, 11, false}, {"whiteshadow", 0xFFFFFF, 11, true},
                {"black", 0x000000, 11, false}, {"digits_yellow", 0xFFD800, 12, false}, {"digits_red", 0xFF3030, 12, false},
                {"showdown", 0xFFE080, 12, true}, {"caption", 0xFFFFFF, 11, true},
                {"cards_black", 0x000000, 10, false}, {"cards_red", 0xD01010, 10, false},
                {"cards_blue", 0x1030D0, 10, false}, {"cards_green", 0x108010, 10, false}};
        for (Object[] f : list) {
            String name = (String) f[0];
            int color = (Integer) f[1];
            int size = (Integer) f[2];
            boolean shadow = (Boolean) f[3];
            boolean cards = name.startsWith("cards_");
            Font font = new Font(cards ? "DejaVu Sans Condensed" : "DejaVu Sans", Font.BOLD, size);
            // A throwaway 1x1 image supplies font metrics before the width of the strip is known.
            Graphics2D mg = g(img(1, 1));
            mg.setFont(font);
            FontMetrics m = mg.getFontMetrics();
            int height = m.getAscent() + m.getDescent() - (cards ? 2 : 1);
            // offsets has one extra slot that holds the total width, so glyph i spans offsets[i]
            // to offsets[i+1]. Each glyph advances by its width, plus a 1-pixel gap except in
            // cards fonts, plus 1 for a shadow. A 5-pixel glyph therefore advances 6 in white, 7
            // in whiteshadow and 5 in cards_black.
            int[] offsets = new int[CHARS.length() + 1];
            int x = 0;
            for (int i = 0; i < CHARS.length(); i++) {
                offsets[i] = x;
                x += m.charWidth(CHARS.charAt(i)) + (cards ? 0 : 1) + (shadow ? 1 : 0);
            }
            offsets[CHARS.length()] = x;
            BufferedImage strip = img(x, height);
            Graphics2D sg = g(strip);
            sg.setFont(font);
            int base = m.getAscent() - (cards ? 1 : 0);
            for (int i = 0; i < CHARS.length(); i++) {
                String c = String.valueOf(CHARS.charAt(i));
                // The shadow is drawn first, one pixel right and down in mostly opaque black, so
                // the coloured glyph lands on top of it.
                if (shadow) {
                    sg.setColor(new Color(0, 0, 0, 200));
                    sg.drawString(c, offsets[i] + 1, base + 1);
                }
                sg.setColor(new Color(color));
                sg.drawString(c, offsets[i], base);
            }
            save(strip, "font_" + name);
            StringBuilder o = new StringBuilder();
            for (int i = 0; i < offsets.length; i++) o.append(i == 0 ? "" : ",").append(offsets[i]);
            // The line holds the name, a literal 0 in the baseline column, the height, the space
            // width (the space advance plus 1), the comma-joined offsets and CHARS.
            defs.append(name).append(" 0 ").append(height).append(' ').append(m.charWidth(' ') + 1)
                    .append(' ').append(o).append(' ').append(CHARS).append('\n');
        }
        Files.write(root.resolve("fonts.txt"), defs.toString().getBytes("UTF-8"));
    }

    // format 0 MIDI, one track: program change, one note on/off
    static void midi(String name, int program, int note) throws IOException {
        ByteArrayOutputStream tr = new ByteArrayOutputStream();
        tr.write(new byte[]{0, (byte) 0xC0, (byte) program});
        tr.write(new byte[]{0, (byte) 0x90, (byte) note, 100});
        tr.write(new byte[]{0x60, (byte) 0x80, (byte) note, 0});
        tr.write(new byte[]{0, (byte) 0xFF, 0x2F, 0});
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeBytes("MThd");
        d.writeInt(6);
        d.writeShort(0);
        d.writeShort(1);
        d.writeShort(96);
        d.writeBytes("MTrk");
        d.writeInt(tr.size());
        d.write(tr.toByteArray());
        Files.write(root.resolve("sounds/" + name + ".mid"), b.toByteArray());
    }

    /**
     * Five cues use two program numbers, each cue playing a single note at its own pitch.
     */
    static void sounds() throws IOException {
        midi("fold", 115, 48);
        midi("check", 115, 60);
        midi("call", 114, 67);
        midi("bet", 114, 72);
        midi("raise", 114, 76);
    }

    // HelpTable: u8 nCategories, per category UTF key, u8 nEntries, per entry UTF label, u8 level,
    // UTF detail, UTF info, UTF tag (only level 1). Level 0 sends SMS info to number detail, 1 shows tag
    // and opens the SMS form, 2 shows info.
    static void gprs() throws IOException {
        // Writes two categories. The first has three entries, at levels 0, 1 and 2, and the second
        // has two, at levels 2 and 0. Each count byte must match the entries written after it,
        // because the format has no other delimiters.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.write(2);
        d.writeUTF("Internet settings");
        d.write(3);
        d.writeUTF("Get settings by SMS");
        d.write(0);
        d.writeUTF("5550100");
        d.writeUTF("GPRS SETTINGS");
        d.writeUTF("Ask the operator");
        // Level 1 is the only level that writes a fifth string, the tag, after info.
        d.write(1);
        d.writeUTF("5550100");
        d.writeUTF("HELP INTERNET");
        d.writeUTF("Write your question to the operator and press Send.");
        d.writeUTF("Check the access point");
        d.write(2);
        // Level 2 entries leave detail empty, because only their info text is shown.
        d.writeUTF("");
        d.writeUTF("Open the phone's settings, Connectivity, Access points. The access point must be the operator's Internet (not WAP) access point. Then try to log in again.");
        d.writeUTF("Game server");
        d.write(2);
        d.writeUTF("Server unreachable");
        d.write(2);
        d.writeUTF("");
        d.writeUTF("Your Internet works but the game server does not answer. It may be under maintenance: please try again later.");
        d.writeUTF("Contact support");
        d.write(0);
        d.writeUTF("5550199");
        d.writeUTF("MOPO HELP");
        Files.write(root.resolve("gprs.pak"), b.toByteArray());
    }
}
