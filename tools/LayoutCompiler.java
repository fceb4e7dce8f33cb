/*
 * Compiles a line-based text layout into a binary stream for the layout reader and checks its
 * structure along the way. run reads the input once. Lines inside a strings block are kept as raw
 * numbered text. Every other line is split into whitespace tokens, and the first word picks the
 * element, which writes its kind byte, fixed fields read through num, and then its name=value tail
 * through tables. The open stack tracks the pool, state, panel, tab and grid elements that still
 * wait for an end line, while the id sets and poolDone make components stay inside the pool, keep
 * ids unique, and require states to follow the pool and name only top-level pool components. All
 * output is built in memory and goes to disk only after every line and the strings check pass.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

/**
 * Turns src/main/layout/layout.txt into the binary ScreenLoader/LayoutReader read.
 * Run: java tools/LayoutCompiler.java IN OUT
 *
 * Binary: a flat sequence of elements. Open element: byte kind, fixed data, then tables
 * (byte nFields, nFields x (byte id, short if id is 20..23 else UTF), short 0). Close: byte 0x40|kind.
 */
public class LayoutCompiler {

    /**
     * Maps the field names allowed in name=value pairs to their one-byte ids. A name missing here
     * can still be given as f followed by digits, so f50=x is written with id 50.
     */
    static final Map<String, Integer> FIELDS = new HashMap<>();
    /**
     * Maps each component keyword to the kind byte it writes first. Of these kinds, only panel
     * (13) and grid (15) stay open until a matching end.
     */
    static final Map<String, Integer> KINDS = new HashMap<>();
    static {
        String[] f = {"text", "3", "font", "4", "align", "5", "up", "20", "down", "21", "left", "22", "right", "23",
                "visible", "24", "fire", "25", "ev1", "26", "ev2", "27", "ev4", "28", "clip", "29", "border", "30",
                "outer", "31", "padx", "33", "pady", "34", "editable", "37", "hint", "38", "color", "39",
                "checked", "40", "grid", "44", "cursor", "45", "bg", "48", "tabw", "49"};
        // The array is read in pairs: the entry at an even index is the name and the entry after
        // it is its id.
        for (int i = 0; i < f.length; i += 2) FIELDS.put(f[i], Integer.parseInt(f[i + 1]));
        String[] k = {"image", "7", "button", "8", "label", "9", "edit", "10", "check", "11", "text", "12",
                "panel", "13", "grid", "15", "card", "17", "counter", "18", "progress", "19", "badge", "20",
                "choice", "21", "spinner", "23", "selector", "24", "slots", "25"};
        for (int i = 0; i < k.length; i += 2) KINDS.put(k[i], Integer.parseInt(k[i + 1]));
    }

    DataOutputStream out;
    /**
     * Holds the kind bytes of elements that still wait for end, with the innermost on top.
     */
    Deque<Integer> open = new ArrayDeque<>();
    /**
     * Holds the 1-based number of the line being parsed. It is a field so that fail can report it
     * from any helper.
     */
    int lineNo;
    /**
     * Holds the padded table built when the strings block ends. It stays null if no block is
     * closed, and run rejects that case.
     */
    String[] strings;
    /**
     * Holds the ids of components placed directly in the pool. A c line in a state may only name
     * these.
     */
    Set<Integer> poolIds = new HashSet<>();
    /**
     * Holds the ids of components nested in a panel, tab or grid. It is checked together with
     * poolIds so that each id is unique across both sets.
     */
    Set<Integer> nestedIds = new HashSet<>();
    Set<Integer> spriteIds = new HashSet<>();
    /**
     * Set once a pool element closes. State lines are refused until then.
     */
    boolean poolDone;
    int depthInPool = -1;

    public static void main(String[] a) throws Exception {
        new LayoutCompiler().run(Paths.get(a[0]), Paths.get(a[1]));
    }

    /**
     * Always throws, so parsing stops at the first error. No file exists yet at that point,
     * because bytes reach disk only at the end of run.
     */
    void fail(String msg) {
        throw new RuntimeException("layout line " + lineNo + ": " + msg);
    }

    void run(Path in, Path outPath) throws Exception {
        List<String> lines = Files.readAllLines(in, StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
        boolean inStrings = false;
        List<String[]> stringLines = new ArrayList<>();
        for (lineNo = 1; lineNo <= lines.size(); lineNo++) {
            String raw = lines.get(lineNo - 1);
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // Inside a strings block each line has the form 'N: text' until end. The text is taken
            // raw after the first colon and is not tokenized, so quotes and inner spaces survive.
            // One leading space is dropped and escapes are applied, so '7:  Hi\nthere' stores '
            // Hi', a newline and 'there' at index 7. The line was trimmed first, so trailing
            // spaces are lost.
            if (inStrings) {
                if (line.equals("end")) {
                    writeStrings(stringLines);
                    inStrings = false;
                    continue;
                }
                int colon = line.indexOf(':');
                if (colon < 0) fail("string line needs 'N: text'");
                String t = line.substring(colon + 1);
                if (t.startsWith(" ")) t = t.substring(1);
                stringLines.add(new String[]{line.substring(0, colon).trim(), unescape(t)});
                continue;
            }
            List<String> tok = tokens(line);
            String kw = tok.get(0);
            if (kw.equals("strings")) {
                inStrings = true;
            } else if (kw.equals("end")) {
                // end closes the innermost open element and writes 0x40 ORed with its kind, so a
                // panel (13) closes with 0x4D and the pool (6) with 0x46.
                if (open.isEmpty()) fail("end without open element");
                int kind = open.pop();
                out.writeByte(0x40 | kind);
                if (kind == 6) poolDone = true;
            } else if (kw.equals("screen")) {
                // A screen record is kind 0, two shorts from tokens 1 and 2, a UTF name and a
                // table. It opens nothing, so it needs no end.
                out.writeByte(0);
                out.writeShort(num(tok, 1));
                out.writeShort(num(tok, 2));
                out.writeUTF(tok.get(3));
                tables(tok, 4);
            } else if (kw.equals("sprite")) {
                out.writeByte(2);
                out.writeShort(num(tok, 1));
                // Recorded so that later style lines can check their references. A style can only
                // use sprites declared above it.
                spriteIds.add(num(tok, 1));
                out.writeUTF(tok.get(2));
                tables(tok, 3);
            } else if (kw.equals("style")) {
                out.writeByte(3);
                out.writeUTF(tok.get(1));
                // Tokens 2 to 7 are six sprite ids, each checked against spriteIds before it is
                // written. Three UTF strings from tokens 8 to 10 follow them.
                for (int i = 2; i < 8; i++) {
                    if (!spriteIds.contains(num(tok, i))) fail("style uses unknown sprite " + tok.get(i));
                    out.writeShort(num(tok, i));
                }
                out.writeUTF(tok.get(8));
                out.writeUTF(tok.get(9));
                out.writeUTF(tok.get(10));
                tables(tok, 11);
            } else if (kw.equals("pool")) {
                // The pool stays on the stack until its end, so every component line before then
                // finds it through open.contains(6).
                out.writeByte(6);
                tables(tok, 1);
                open.push(6);
            } else if (kw.equals("state")) {
                // A state is accepted only after a pool has closed, so every id its c lines name
                // is already registered.
                if (!poolDone) fail("states must follow the pool");
                out.writeByte(4);
                out.writeUTF(tok.get(1));
                out.writeShort(num(tok, 2));
                tables(tok, 3);
                open.push(4);
            } else if (kw.equals("c")) {
                // A c line must sit directly in a state. It writes the id as a short, a byte from
                // token 2 and a table, and only ids in poolIds pass, so nested ids are refused.
                if (open.isEmpty() || open.peek() != 4) fail("'c' outside a state");
                int id = num(tok, 1);
                if (!poolIds.contains(id)) fail("state uses id " + id + " that is not a top-level pool component");
                out.writeByte(5);
                out.writeShort(id);
                out.writeByte(num(tok, 2));
                tables(tok, 3);
            } else if (kw.equals("tab")) {
                // A tab must sit directly in a panel and opens kind 14. Components inside it count
                // as nested, because the top of the stack is then not the pool.
                if (open.isEmpty() || open.peek() != 13) fail("tab outside a panel");
                out.writeByte(14);
                out.writeUTF(tok.get(1));
                tables(tok, 2);
                open.push(14);
            } else if (kw.equals("column")) {
                // A column must sit directly in a grid. It writes kind 16, one short and a table,
                // and it is not pushed, so it needs no end.
                if (open.isEmpty() || open.peek() != 15) fail("column outside a grid");
                out.writeByte(16);
                out.writeShort(num(tok, 1));
                tables(tok, 2);
            } else if (KINDS.containsKey(kw)) {
                component(KINDS.get(kw), tok);
            } else {
                fail("unknown keyword " + kw);
            }
        }
        // writeStrings always pads to at least 200 entries, so the length check fails only when no
        // strings block was closed with end.
        if (!open.isEmpty()) fail("unclosed element " + open.peek());
        if (strings == null || strings.length < 200) fail("need a strings block with at least 200 entries");
        out.flush();
        // toAbsolutePath gives getParent a non-null result even for a bare file name, so the
        // directory can be created before the write.
        Files.createDirectories(outPath.toAbsolutePath().getParent());
        Files.write(outPath, bytes.toByteArray());
    }

    /**
     * Writes one pool component: kind byte, unique id, four shorts from tokens 2 to 5,
     * kind-specific extras and a table. The table's first token depends on the extras. For 'image
     * 5 0 0 10 10 3 pic fire=x', the shorts 0, 0, 10, 10, then 3 and 'pic' are written, and the
     * table starts at token 8.
     */
    void component(int kind, List<String> tok) throws IOException {
        // The pool may be anywhere below the top of the stack, which lets components sit inside
        // panels, tabs and grids.
        if (open.isEmpty() || !(open.contains(6))) fail("component outside the pool");
        int id = num(tok, 1);
        // A component is top-level only when the pool itself is the innermost open element. This
        // choice decides which id set receives the id.
        boolean top = open.peek() == 6;
        if (poolIds.contains(id) || nestedIds.contains(id)) fail("duplicate component id " + id);
        (top ? poolIds : nestedIds).add(id);
        out.writeByte(kind);
        out.writeShort(id);
        for (int i = 2; i < 6; i++) out.writeShort(num(tok, i));
        int next = 6;
        switch (kind) {
            case 7:
                out.writeShort(num(tok, 6));
                // A lone '-' is written as an empty string.
                out.writeUTF(tok.get(7).equals("-") ? "" : tok.get(7));
                next = 8;
                break;
            case 8:
                out.writeUTF(tok.get(6).equals("-") ? "" : tok.get(6));
                next = 7;
                break;
            case 10:
            case 12:
                out.writeShort(num(tok, 6));
                next = 7;
                break;
            case 15:
                out.writeShort(num(tok, 6));
                out.writeShort(num(tok, 7));
                next = 8;
                break;
            default:
                break;
        }
        tables(tok, next);
        // Only panels and grids take children, so only they are pushed and need an end line.
        if (kind == 13 || kind == 15) open.push(kind);
    }

    /**
     * Builds a dense table indexed by each line's number. Its size is the largest index plus one,
     * but at least 200. Gaps become empty strings, and a repeated index keeps the later text. For
     * example, indices 0, 5 and 250 give 251 entries, while 0 and 5 give 200.
     */
    void writeStrings(List<String[]> list) throws IOException {
        int max = -1;
        for (String[] s : list) max = Math.max(max, Integer.parseInt(s[0]));
        strings = new String[Math.max(max + 1, 200)];
        Arrays.fill(strings, "");
        for (String[] s : list) strings[Integer.parseInt(s[0])] = s[1];
        out.writeByte(1);
        out.writeShort(strings.length);
        for (String s : strings) out.writeUTF(s);
        // Writes an empty table after the strings: a zero count and the closing zero short, the
        // same bytes tables writes for a line with no pairs.
        out.writeByte(0);
        out.writeShort(0);
    }

    /**
     * Resolves every pair before writing anything, so a bad pair fails before the count byte is
     * written. Each token splits at its first '=', so a value may itself contain '='. Ids 20 to 23
     * take a numeric short and every other id takes UTF. For example, 'up=3 text=Hi' writes 2,
     * then 20 and short 3, then 3 and 'Hi', then short 0.
     */
    void tables(List<String> tok, int from) throws IOException {
        List<int[]> ids = new ArrayList<>();
        List<String> vals = new ArrayList<>();
        for (int i = from; i < tok.size(); i++) {
            String t = tok.get(i);
            int eq = t.indexOf('=');
            if (eq < 0) fail("expected name=value, got " + t);
            String name = t.substring(0, eq);
            Integer fid = FIELDS.get(name);
            // A name not found in FIELDS that has the form f plus digits passes its number
            // straight through as the id.
            if (fid == null && name.matches("f\\d+")) fid = Integer.parseInt(name.substring(1));
            if (fid == null) fail("unknown field " + name);
            ids.add(new int[]{fid});
            vals.add(t.substring(eq + 1));
        }
        out.writeByte(ids.size());
        for (int i = 0; i < ids.size(); i++) {
            int fid = ids.get(i)[0];
            out.writeByte(fid);
            if (fid >= 20 && fid <= 23) out.writeShort(Integer.parseInt(vals.get(i)));
            else out.writeUTF(vals.get(i));
        }
        out.writeShort(0);
    }

    /**
     * Turns a missing token or a token that is not an integer into a failure that carries the line
     * number.
     */
    int num(List<String> tok, int i) {
        if (i >= tok.size()) fail("missing argument " + i);
        try {
            return Integer.parseInt(tok.get(i));
        } catch (NumberFormatException e) {
            fail("not a number: " + tok.get(i));
            // This line is never reached, because fail throws, but Java still needs a return on
            // this path.
            return 0;
        }
    }

    /**
     * A backslash before n gives a newline, and before any other character keeps that character,
     * so a doubled backslash becomes one. A lone backslash at the end is kept.
     */
    static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                b.append(n == 'n' ? '\n' : n);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    // whitespace-separated; "double quoted" parts may hold spaces; \" \\ \n escapes inside quotes
    List<String> tokens(String line) {
        List<String> list = new ArrayList<>();
        // cur is null between tokens. An empty but non-null builder still counts, so a pair of
        // empty quotes yields an empty token.
        StringBuilder cur = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '\\' && i + 1 < line.length()) {
                    char n = line.charAt(++i);
                    cur.append(n == 'n' ? '\n' : n);
                } else if (c == '"') {
                    quoted = false;
                } else {
                    cur.append(c);
                }
            } else if (c == '"') {
                if (cur == null) cur = new StringBuilder();
                quoted = true;
            } else if (Character.isWhitespace(c)) {
                // Whitespace splits tokens only outside quotes. Inside quotes it is appended
                // above.
                if (cur != null) list.add(cur.toString());
                cur = null;
            } else {
                if (cur == null) cur = new StringBuilder();
                cur.append(c);
            }
        }
        if (quoted) fail("unclosed quote");
        if (cur != null) list.add(cur.toString());
        return list;
    }
}
