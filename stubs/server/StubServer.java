/*
 * StubServer -- a stand-in for the MoPo game server, for development and tests.
 *
 * MoPo's real game server is not part of this program. This is a small in-memory server (plain JDK 8+, no
 * dependencies) that speaks the client's own protocol: accounts, balances,
 * cash tables with a bot player, hands dealt from a shuffled deck, tournaments and portal pages.
 *
 * Start:   java stubs/server/StubServer.java [port]               (JDK 11+ source launcher)
 *    or:   javac -d target/stub-server stubs/server/StubServer.java && java -cp target/stub-server stubserver.StubServer [port]
 * Listens on 127.0.0.1:3047 (the client dials game.server.example:3047; map that name to 127.0.0.1).
 * Seeded accounts: demo / demo1234 and alice / alice123.
 * Console commands (stdin, or lines written to /tmp/stubserver.cmd, which is read and deleted every second):
 *   shutdown [text]   send the shutdown notice (73) to every client
 *   drop              close all client sockets
 *   msg TITLE|TEXT    the next login carries this server message (text = after the last '|')
 *   tour              start the registering tournament now (sends 82); with nobody registered, registers all logged-in users
 *   move              move the running tournament table to a new table (74)
 *   status | help
 * While /tmp/stubserver.motd exists, every login carries its first line (TITLE|TEXT) as the server message.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;

public final class StubServer {
    static final ScheduledExecutorService LOOP = Executors.newSingleThreadScheduledExecutor();
    static final Random RND = new Random();
    static final File TMP = new File(System.getProperty("java.io.tmpdir"));
    static final File CMD_FILE = new File(TMP, "stubserver.cmd"), MOTD_FILE = new File(TMP, "stubserver.motd");
    static final Map<String, Account> accounts = new LinkedHashMap<>();
    static final List<Conn> conns = new ArrayList<>();
    static final List<Stakes> stakes = new ArrayList<>();
    static final Map<Long, Table> tables = new LinkedHashMap<>();
    static final List<Tour> tours = new ArrayList<>();
    static final String[] BOTS = {"Bender", "Marvin", "Robby", "Kryten", "Bishop", "Sonny", "Gort", "Dalek", "Ash", "Data"};
    static final long[][] LEVELS = {{1000, 2000, 0}, {1500, 3000, 0}, {2500, 5000, 0}, {5000, 10000, 1000}, {10000, 20000, 2000},
            {20000, 40000, 4000}, {40000, 80000, 8000}};
    static final int TURN_SECS = 20, HANDS_PER_LEVEL = 5;
    static final long V = 371293; // 13^5: hand value = type * V + rank code
    static String pendingMsg;
    static int nextConnId = 1, botIx;
    static long nextRef = 70001, nextTableId = 9001, nextTourId = 55;
    static byte[] logo;

    // ---------------------------------------------------------------- model

    static final class Account {
        final String name, pass;
        String city = "";
        long play, real, ref = nextRef++;
        byte[] notices = {1, 0};
        boolean[] opts = {true, true, true, true, false, false};
        Conn conn;

        Account(String name, String pass, long play, long real) {
            this.name = name; this.pass = pass; this.play = play; this.real = real;
            accounts.put(name, this);
        }
    }

    static final class Conn {
        final int id = nextConnId++;
        final Socket s;
        final DataOutputStream out;
        Account acc;
        Table table;
        boolean open = true;
        int portal;

        Conn(Socket s) throws IOException {
            this.s = s;
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        }
    }

    static final class Stakes {
        final long id, sb, bb;
        final int cur, lim; // currency 0 play / 1 real; limit 0 L / 1 PL / 2 NL

        Stakes(long id, int cur, int lim, long sb, long bb) {
            this.id = id; this.cur = cur; this.lim = lim; this.sb = sb; this.bb = bb;
            stakes.add(this);
        }
    }

    static final class Seat {
        final String name;
        final Account acc; // null for a bot
        long stack;
        int status = 2; // 0 in hand, 1 sitting out, 2 not in hand / folded, 3 all-in
        byte c1 = 54, c2 = 54;
        boolean acted, sitOut, shown;

        Seat(String name, Account acc, long stack) { this.name = name; this.acc = acc; this.stack = stack; }
    }

    static final class Table {
        long id;
        final String title;
        final Stakes st;
        final Tour tour;
        final int n, lim;
        final Seat[] seats;
        final long[] bet, contrib;
        final List<Conn> watchers = new ArrayList<>();
        byte[] board = {54, 54, 54, 54, 54};
        int button = -1, round, actor = -1, raises, token, dp;
        long handNo, currentBet, lastRaise, sb, bb, ante, potSum;
        int hands;
        boolean running, moveAtEnd;
        int[] deck = new int[52];

        Table(long id, String title, Stakes st, Tour tour, int n) {
            this.id = id; this.title = title; this.st = st; this.tour = tour; this.n = n;
            lim = st == null ? 2 : st.lim;
            seats = new Seat[n]; bet = new long[n]; contrib = new long[n];
            if (st != null) { sb = st.sb; bb = st.bb; }
            tables.put(id, this);
        }
    }

    static final class Tour {
        final long id;
        final String name;
        String state, note = "";
        final int cap;
        long start, regOpen;
        int level, total;
        boolean startScheduled;
        Table table;
        final List<String> reg = new ArrayList<>(), out = new ArrayList<>(); // out: busted, first busted first

        Tour(long id, String name, String state, int cap, long start) {
            this.id = id; this.name = name; this.state = state; this.cap = cap; this.start = start;
            tours.add(this);
        }
    }

    // ---------------------------------------------------------------- wire helpers

    static final class W {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();
        final DataOutputStream d = new DataOutputStream(b);

        W b(int v) { try { d.writeByte(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        W bool(boolean v) { return b(v ? 1 : 0); }
        W s16(int v) { try { d.writeShort(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        W i32(int v) { try { d.writeInt(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        W i64(long v) { try { d.writeLong(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        W raw(byte[] v) { try { d.write(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        W bytes(byte[] v) { return s16(v.length).raw(v); }
        W str(String v) { return bytes(v.getBytes(StandardCharsets.ISO_8859_1)); } // client: String.getBytes(); keep it ASCII
        W utf(String v) { return bytes(v.getBytes(StandardCharsets.UTF_8)); }
        byte[] get() { return b.toByteArray(); }
    }

    static final class R {
        final byte[] d;
        int p;

        R(byte[] d) { this.d = d; }
        int left() { return d.length - p; }
        int u8() { return d[p++]; }
        int i16() { int v = (short) (((d[p] & 255) << 8) | (d[p + 1] & 255)); p += 2; return v; }
        int i32() { int v = 0; for (int i = 0; i < 4; i++) v = (v << 8) | (d[p++] & 255); return v; }
        long i64() { long v = 0; for (int i = 0; i < 8; i++) v = (v << 8) | (d[p++] & 255); return v; }
        String str() { int n = i16(); String s = new String(d, p, n, StandardCharsets.ISO_8859_1); p += n; return s; }
        String utf() { int n = i16(); String s = new String(d, p, n, StandardCharsets.UTF_8); p += n; return s; }
    }

    static String ts() { return new SimpleDateFormat("HH:mm:ss").format(new Date()); }

    static void log(String s) { System.out.println(ts() + " " + s); }

    static void in(Conn c, int type, String note) { log("#" + c.id + " <- " + type + " " + note); }

    static void send(Conn c, int type, W w, String note) {
        if (c == null || !c.open) return;
        byte[] body = w.get();
        try {
            c.out.writeByte(type); c.out.writeShort(body.length); c.out.write(body); c.out.flush();
        } catch (IOException e) {
            close(c);
        }
        log("#" + c.id + " -> " + type + " " + note);
    }

    static void bcast(Table t, int type, W w, String note) {
        for (Conn c : new ArrayList<>(t.watchers)) send(c, type, w, note + " [table " + t.id + "]");
    }

    static W seatW(int s) { return new W().b(s); }

    static void post(Runnable r) { LOOP.execute(wrap(r)); }

    static void later(long ms, Runnable r) { LOOP.schedule(wrap(r), ms, TimeUnit.MILLISECONDS); }

    static Runnable wrap(Runnable r) {
        return () -> { try { r.run(); } catch (Throwable e) { log("ERROR " + e); e.printStackTrace(System.out); } };
    }

    static void close(Conn c) {
        c.open = false;
        try { c.s.close(); } catch (IOException e) { /* closing */ }
    }

    static String money(long cents) { return String.format(Locale.ROOT, "%d.%02d", cents / 100, Math.abs(cents % 100)); }

    // ---------------------------------------------------------------- start

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3047;
        seed();
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress("127.0.0.1", port));
        log("StubServer (stand-in for the MoPo game server) listening on 127.0.0.1:" + port
                + "; accounts demo/demo1234, alice/alice123; commands: shutdown [text], drop, msg TITLE|TEXT, tour, move, status"
                + " (stdin or " + CMD_FILE + ")");
        Thread console = new Thread(() -> {
            try {
                BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
                for (String line; (line = r.readLine()) != null; ) { String l = line; post(() -> command(l)); }
            } catch (IOException e) { /* no console */ }
        });
        console.setDaemon(true);
        console.start();
        LOOP.scheduleWithFixedDelay(wrap(StubServer::pollFiles), 1, 1, TimeUnit.SECONDS);
        LOOP.scheduleWithFixedDelay(wrap(() -> { for (Conn c : new ArrayList<>(conns)) send(c, 47, new W(), "ping"); }),
                25, 25, TimeUnit.SECONDS);
        while (true) {
            Socket s = ss.accept();
            s.setTcpNoDelay(true);
            Conn c = new Conn(s);
            post(() -> { conns.add(c); log("#" + c.id + " connected from " + s.getRemoteSocketAddress()); });
            Thread t = new Thread(() -> readLoop(c), "conn-" + c.id);
            t.setDaemon(true);
            t.start();
        }
    }

    static void readLoop(Conn c) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.s.getInputStream()));
            while (true) {
                int type = in.readUnsignedByte(), len = in.readUnsignedShort();
                byte[] body = new byte[len];
                in.readFully(body);
                post(() -> handle(c, type, body));
            }
        } catch (IOException e) {
            post(() -> disconnected(c));
        }
    }

    static void seed() {
        new Account("demo", "demo1234", 1000000, 5000);
        new Account("alice", "alice123", 500000, 0);
        new Stakes(100, 0, 2, 100, 200);
        new Stakes(101, 0, 2, 500, 1000);
        new Stakes(102, 0, 0, 100, 200);
        new Stakes(200, 1, 0, 2, 4);
        new Stakes(201, 1, 1, 5, 10);
        new Stakes(202, 1, 2, 5, 10);
        String[] lim = {"Limit", "Pot Limit", "No Limit"};
        for (Stakes st : stakes) {
            for (int k = 1; k <= 2; k++) {
                Table t = new Table(st.id * 10 + k, (st.cur == 0 ? "Play " : "Real ") + lim[st.lim] + " " + money(st.sb) + "/"
                        + money(st.bb) + " #" + k, st, null, 6);
                t.seats[0] = new Seat(BOTS[botIx++ % BOTS.length], null, 100 * st.bb);
                if (k == 1 && st.id == 100) t.seats[3] = new Seat(BOTS[botIx++ % BOTS.length], null, 80 * st.bb);
            }
        }
        long now = System.currentTimeMillis(), day = 86400000L;
        new Tour(nextTourId++, "Daily Freeroll", "REGISTERING", 9, now + 600000);
        Tour a = new Tour(nextTourId++, "Weekly Million", "ANNOUNCED", 90, now + 2 * day);
        a.regOpen = now + day;
        Tour done = new Tour(nextTourId++, "Yesterday Cup", "COMPLETED", 9, now - day);
        done.reg.addAll(Arrays.asList("demo", "Marvin", "Robby", "Gort"));
        done.out.addAll(Arrays.asList("Gort", "Robby", "demo"));
        done.total = 4;
        done.note = "Winner: Marvin";
        Tour x = new Tour(nextTourId++, "Night Turbo", "CANCELLED", 6, now - day / 2);
        x.note = "Not enough players";
        try {
            BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 16; y++)
                for (int xx = 0; xx < 16; xx++)
                    im.setRGB(xx, y, (xx - 8) * (xx - 8) + (y - 8) * (y - 8) < 20 ? 0xFFFFFF : 0x1E7B34);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(im, "png", b);
            logo = b.toByteArray();
        } catch (Throwable e) {
            logo = null;
            log("no PNG encoder: " + e);
        }
    }

    // ---------------------------------------------------------------- console

    static void pollFiles() {
        if (!CMD_FILE.exists()) return;
        List<String> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new FileReader(CMD_FILE))) {
            for (String l; (l = r.readLine()) != null; ) lines.add(l);
        } catch (IOException e) {
            log("cannot read " + CMD_FILE + ": " + e);
        }
        CMD_FILE.delete();
        for (String l : lines) command(l);
    }

    static void command(String line) {
        line = line.trim();
        if (line.isEmpty()) return;
        log("command: " + line);
        String cmd = line.split("\\s+", 2)[0], arg = line.length() > cmd.length() ? line.substring(cmd.length()).trim() : "";
        switch (cmd) {
            case "shutdown":
                String text = arg.isEmpty() ? "The server is going down for maintenance. Please come back later." : arg;
                for (Conn c : new ArrayList<>(conns)) send(c, 73, new W().utf(text), "shutdown notice: " + text);
                break;
            case "drop":
                for (Conn c : new ArrayList<>(conns)) close(c);
                break;
            case "msg":
                pendingMsg = arg;
                log("the next login carries: " + arg);
                break;
            case "tour":
                Tour t = registering();
                if (t.reg.isEmpty()) for (Conn c : conns) if (c.acc != null && t.reg.size() < t.cap) t.reg.add(c.acc.name);
                startTour(t);
                break;
            case "move":
                for (Tour u : tours) if (u.table != null && "RUNNING".equals(u.state)) {
                    u.table.moveAtEnd = true;
                    if (!u.table.running) moveTable(u.table);
                }
                break;
            case "status":
                for (Conn c : conns) log("  conn #" + c.id + " " + (c.acc == null ? "-" : c.acc.name) + (c.table == null ? "" : " at " + c.table.id));
                for (Table tb : tables.values()) {
                    StringBuilder sb = new StringBuilder("  table " + tb.id + " " + tb.title + (tb.running ? " hand " + tb.handNo : ""));
                    for (int i = 0; i < tb.n; i++) if (tb.seats[i] != null) sb.append(" [").append(i).append(' ').append(tb.seats[i].name).append(' ').append(tb.seats[i].stack).append(']');
                    log(sb.toString());
                }
                for (Tour u : tours) log("  tour " + u.id + " " + u.name + " " + u.state + " " + u.reg);
                for (Account a : accounts.values()) log("  account " + a.name + " play " + a.play + " real " + a.real);
                break;
            default:
                log("commands: shutdown [text] | drop | msg TITLE|TEXT | tour | move | status");
        }
    }

    // ---------------------------------------------------------------- dispatch

    static void handle(Conn c, int type, byte[] body) {
        R r = new R(body);
        switch (type) {
            case 0x80: in(c, type, "init " + (r.left() >= 4 ? r.i16() + "." + r.i16() : "")); return;
            case 47: in(c, type, "ping"); send(c, 48, new W(), "pong"); return;
            case 48: in(c, type, "pong"); return;
            case 1: register(c, r); return;
            case 2: login(c, r); return;
            case 43: forgot(c, r); return;
            case 68: in(c, type, "crash report: " + r.utf().replace('\n', ' ').replace('\r', ' ')); return;
            default:
        }
        if (c.acc == null) { in(c, type, "(not logged in: ignored)"); return; }
        Account a = c.acc;
        switch (type) {
            case 4: {
                in(c, type, "stakes list");
                W w = new W().s16(stakes.size());
                for (Stakes s : stakes) w.i64(s.id).b(s.cur).b(s.lim).i64(s.sb).i64(s.bb);
                send(c, 4, w, "stakes list: " + stakes.size());
                return;
            }
            case 6: case 65: case 66: {
                long sid = -1; int cur = -1, lim = -1;
                if (type == 65) sid = r.i64();
                if (type == 66) { cur = r.u8(); lim = r.u8(); }
                List<Table> l = new ArrayList<>();
                for (Table t : tables.values())
                    if (t.st != null && (type == 6 || t.st.id == sid || t.st.cur == cur && t.st.lim == lim)) l.add(t);
                in(c, type, "table list " + (type == 65 ? "stakes " + sid : type == 66 ? "currency " + cur + " limit " + lim : "all"));
                W w = new W().s16(l.size());
                for (Table t : l) {
                    int m = 0;
                    for (Seat s : t.seats) if (s != null) m++;
                    w.i64(t.id).i64(t.st.id).b(t.n).i64(t.hands == 0 ? 0 : t.potSum / t.hands).i32(t.hands).i32(0).b(m);
                    for (Seat s : t.seats) if (s != null) w.str(s.name).i64(s.stack);
                }
                send(c, type, w, "table list: " + l.size() + " tables");
                return;
            }
            case 56: in(c, type, "balances"); sendBalances(c); return;
            case 69: in(c, type, "notice flags"); sendNotices(c); return;
            case 67: in(c, type, "referral id"); send(c, 67, new W().i64(a.ref), "referral id " + a.ref); return;
            case 7: freeChips(c); return;
            case 8: join(c, r.i64()); return;
            case 33: buyInInfo(c); return;
            case 10: sit(c, r.u8(), r.i64()); return;
            case 13: case 16: case 17: case 24: case 25: {
                long amt = r.left() >= 8 ? r.i64() : 0;
                Table t = c.table;
                int s = t == null ? -1 : seatOf(t, a);
                in(c, type, (type >= 24 ? (type == 24 ? "bet " : "raise ") + amt : type == 13 ? "fold" : type == 16 ? "call" : "check")
                        + (s < 0 || !t.running || t.actor != s ? " (not this player's turn: ignored)" : ""));
                if (s >= 0 && t.running && t.actor == s) apply(t, s, type, amt);
                return;
            }
            case 14: case 15: case 36: case 37: case 49: case 62: in(c, type, "ignored"); return;
            case 27: case 28: sitOut(c, type == 27); return;
            case 29: in(c, type, "stand up"); standUp(c, true); return;
            case 30: addChips(c, r.i64()); return;
            case 31: {
                in(c, type, "leave table");
                Table t = c.table;
                if (t == null) return;
                if (t.tour == null) standUp(c, false);
                t.watchers.remove(c);
                c.table = null;
                send(c, 31, new W(), "table closed");
                return;
            }
            case 59: {
                r.i32(); r.i32(); r.u8(); r.i32();
                c.portal = r.u8();
                in(c, type, "open portal kind " + c.portal);
                if (c.portal == 5) { send(c, 63, new W().bool(true).i32(1985).i32(1).bytes(new byte[]{5}), "portal close (kind 5)"); return; }
                sendPage(c, 1985, page(c, ""));
                if (logo != null) later(1500, () -> send(c, 61, new W().utf("stub_logo").bytes(logo), "image stub_logo " + logo.length + " bytes"));
                return;
            }
            case 60: portalAction(c, r); return;
            case 75: {
                int kind = r.u8();
                boolean[] mask = new boolean[5];
                for (int i = 0; i < 5; i++) mask[i] = r.u8() != 0;
                in(c, type, "tournament list kind " + kind + " mask " + Arrays.toString(mask));
                List<Tour> l = new ArrayList<>();
                for (Tour t : tours) if (mask[stateIx(t.state)] && (kind == 0 || t.reg.contains(a.name))) l.add(t);
                W w = new W().b(kind).i32(l.size());
                for (Tour t : l) {
                    int place = place(t, a.name);
                    w.i64(t.id).utf(t.name).str(t.state).i32(t.reg.size()).i32(t.cap).utf(kind == 1 && place > 0 ? "" + place : "");
                }
                send(c, 75, w, "tournament list kind " + kind + ": " + l.size());
                return;
            }
            case 72: case 76: case 77: case 78: case 79: case 80: case 81: tourRequest(c, type, r); return;
            default: in(c, type, "unknown type: ignored");
        }
    }

    // ---------------------------------------------------------------- accounts

    static void register(Conn c, R r) {
        String u = r.str(), p = r.str();
        String err = u.length() < 3 ? "The user name must have at least 3 characters"
                : !u.matches("[A-Za-z0-9_.-]+") ? "The user name may contain only letters, digits, '_', '.' and '-'"
                : accounts.containsKey(u) ? "The name " + u + " is already taken"
                : p.length() < 4 ? "The password is too short" : null;
        in(c, 1, "register user=" + u + (err == null ? "" : " -> refused"));
        if (err != null) { send(c, 1, new W().bool(false).utf(err), "register refused: " + err); return; }
        new Account(u, p, 1000000, 0);
        send(c, 1, new W().bool(true), "register ok: account " + u + " made");
    }

    static void login(Conn c, R r) {
        String u = r.str(), p = r.str();
        Account a = accounts.get(u);
        String err = u.trim().isEmpty() ? "Please enter your user name" : a == null ? "Unknown user name"
                : !a.pass.equals(p) ? "Wrong password" : null;
        in(c, 2, "login user=" + u);
        if (err != null) { send(c, 2, new W().bool(false).utf(err), "login refused: " + err); return; }
        if (a.conn != null && a.conn != c) { Conn old = a.conn; old.acc = null; close(old); log("#" + old.id + " replaced by #" + c.id); }
        if (c.acc != null && c.acc != a) c.acc.conn = null;
        c.acc = a;
        a.conn = c;
        String msg = pendingMsg;
        pendingMsg = null;
        if (msg == null && MOTD_FILE.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(MOTD_FILE))) { msg = br.readLine(); } catch (IOException e) { msg = null; }
        }
        String title = "", text = "";
        if (msg != null && !msg.isEmpty()) {
            int k = msg.lastIndexOf('|');
            title = k < 0 ? "" : msg.substring(0, k);
            text = k < 0 ? msg : msg.substring(k + 1);
        }
        long tid = 0, tab = 0;
        for (Table t : tables.values())
            if (seatOf(t, a) >= 0) { if (t.tour != null && "RUNNING".equals(t.tour.state)) tid = t.tour.id; else if (t.tour == null) tab = t.id; }
        send(c, 2, new W().bool(true).i64(tid).i64(tab).utf(title).utf(text),
                "login ok" + (tid + tab > 0 ? " resume tour " + tid + " table " + tab : "") + (title.isEmpty() && text.isEmpty() ? "" : " message " + title + "|" + text));
        W w = new W();
        for (boolean b : a.opts) w.bool(b);
        send(c, 83, w, "user options " + Arrays.toString(a.opts));
    }

    static void forgot(Conn c, R r) {
        String u = r.str();
        in(c, 43, "forgot password user=" + u);
        if (accounts.containsKey(u)) send(c, 43, new W().bool(true), "new password sent (pretend)");
        else send(c, 43, new W().bool(false).utf("Unknown user name"), "forgot refused: unknown user");
    }

    static void disconnected(Conn c) {
        if (!conns.remove(c)) return;
        c.open = false;
        log("#" + c.id + " disconnected" + (c.acc == null ? "" : " (" + c.acc.name + ")"));
        if (c.table != null) {
            if (c.acc != null && c.table.tour == null) standUp(c, false);
            c.table.watchers.remove(c);
            c.table = null;
        }
        if (c.acc != null && c.acc.conn == c) c.acc.conn = null;
        c.acc = null;
    }

    static void sendBalances(Conn c) {
        send(c, 56, new W().i64(c.acc.play).i64(c.acc.real), "balances play " + money(c.acc.play) + " real " + money(c.acc.real));
    }

    static void sendNotices(Conn c) {
        W w = new W().b(c.acc.notices.length);
        for (byte b : c.acc.notices) w.b(b);
        send(c, 69, w, "notice flags " + Arrays.toString(c.acc.notices));
    }

    static void freeChips(Conn c) {
        Account a = c.acc;
        in(c, 7, "free chips");
        if (a.play >= 50000) { send(c, 7, new W().bool(false).utf("Free chips are given when you have less than 500 play chips."), "free chips refused"); return; }
        a.play += 100000;
        send(c, 7, new W().bool(true).i64(100000), "free chips +" + money(100000));
    }

    // ---------------------------------------------------------------- cash table: seats

    static int seatOf(Table t, Account a) {
        for (int i = 0; i < t.n; i++) if (t.seats[i] != null && t.seats[i].acc == a && a != null) return i;
        return -1;
    }

    static Conn connAt(Table t, Account a) { return a != null && a.conn != null && a.conn.table == t ? a.conn : null; }

    static void join(Conn c, long id) {
        Table t = tables.get(id);
        in(c, 8, "join table " + id + (t == null || t.tour != null ? " (no such cash table)" : ""));
        if (t == null || t.tour != null) return;
        if (c.table != null && c.table != t) { c.table.watchers.remove(c); }
        if (!t.watchers.contains(c)) t.watchers.add(c);
        c.table = t;
        W w = new W().i64(t.id).i64(0).str(t.title).i64(t.st.id).b(t.n);
        snapshotTail(w, t, c.acc);
        w.b(t.button);
        send(c, 8, w, "table snapshot " + t.id + " '" + t.title + "'");
    }

    /** turnSecs .. players: the part JoinTableReply (8) and TournamentTableReply (72) share. */
    static void snapshotTail(W w, Table t, Account viewer) {
        long pot = 0;
        for (long v : t.contrib) pot += v;
        w.b(TURN_SECS).b(30).b(10).b(t.running ? t.round : 0).b(t.button).i64(t.running ? t.currentBet : 0).i64(pot).raw(t.board).b(t.running ? t.actor : -1);
        int m = 0;
        for (Seat s : t.seats) if (s != null) m++;
        w.b(m);
        for (int i = 0; i < t.n; i++) {
            Seat s = t.seats[i];
            if (s == null) continue;
            boolean own = viewer != null && s.acc == viewer, inHand = t.running && (s.status == 0 || s.status == 3);
            byte c1 = own || s.shown ? s.c1 : inHand ? 53 : (byte) 54, c2 = own || s.shown ? s.c2 : inHand ? 53 : (byte) 54;
            w.b(i).str(s.name).i64(s.stack).b(s.status).b(c1).b(c2).i64(t.bet[i]).b(0);
        }
    }

    static long minBuy(Table t) { return 20 * t.bb; }

    static long maxBuy(Table t) { return 100 * t.bb; }

    static long balance(Account a, Table t) { return t.st.cur == 0 ? a.play : a.real; }

    static void addBalance(Account a, Table t, long v) { if (t.st.cur == 0) a.play += v; else a.real += v; }

    static void buyInInfo(Conn c) {
        Table t = c.table;
        in(c, 33, "buy-in info");
        if (t == null || t.tour != null) return;
        send(c, 33, new W().i64(minBuy(t)).i64(maxBuy(t)).i64(balance(c.acc, t)),
                "buy-in " + money(minBuy(t)) + ".." + money(maxBuy(t)) + " available " + money(balance(c.acc, t)));
    }

    static void sit(Conn c, int s, long buyIn) {
        Table t = c.table;
        in(c, 10, "sit seat " + s + " buy-in " + buyIn);
        if (t == null || t.tour != null) return;
        String err = s < 0 || s >= t.n ? "No such seat" : seatOf(t, c.acc) >= 0 ? "You are already seated"
                : t.seats[s] != null || t.contrib[s] > 0 ? "This seat is taken"
                : buyIn < minBuy(t) || buyIn > maxBuy(t) ? "The buy-in must be between " + money(minBuy(t)) + " and " + money(maxBuy(t))
                : buyIn > balance(c.acc, t) ? "Not enough money for this buy-in" : null;
        if (err != null) { send(c, 10, new W().bool(false).utf(err), "sit refused: " + err); return; }
        addBalance(c.acc, t, -buyIn);
        t.seats[s] = new Seat(c.acc.name, c.acc, buyIn);
        send(c, 10, new W().bool(true).b(t.button).b(0), "seated at " + s + " with " + money(buyIn));
        for (Conn o : new ArrayList<>(t.watchers))
            if (o != c) send(o, 9, new W().str(c.acc.name).b(s).i64(buyIn).b(0), "player " + c.acc.name + " sits at " + s);
        later(1500, () -> maybeStart(t));
    }

    static void sitOut(Conn c, boolean out) {
        Table t = c.table;
        int s = t == null ? -1 : seatOf(t, c.acc);
        in(c, out ? 27 : 28, out ? "sit out" : "sit back");
        if (s < 0) return;
        Seat p = t.seats[s];
        p.sitOut = out;
        if (out) {
            if (t.running && p.status == 0) foldOutOfTurn(t, s);
            if (!t.running || p.status != 3) p.status = 1;
            bcast(t, 27, seatW(s), "seat " + s + " sits out");
        } else {
            if (p.status == 1) p.status = 2;
            bcast(t, 28, seatW(s), "seat " + s + " is back");
            later(1000, () -> maybeStart(t));
        }
    }

    static void foldOutOfTurn(Table t, int s) {
        if (t.actor == s) { apply(t, s, 13, 0); return; }
        t.seats[s].status = 2;
        bcast(t, 13, seatW(s), "seat " + s + " folds");
        if (t.actor >= 0) bcast(t, 32, seatW(t.actor), "turn of seat " + t.actor);
        if (live(t) <= 1) { t.token++; t.actor = -1; later(800, () -> finishUncontested(t)); }
    }

    static void standUp(Conn c, boolean reply) {
        Table t = c.table;
        int s = t == null || t.tour != null ? -1 : seatOf(t, c.acc);
        if (s < 0) return;
        Seat p = t.seats[s];
        if (t.running && p.status == 0) foldOutOfTurn(t, s);
        t.seats[s] = null;
        addBalance(c.acc, t, p.stack);
        bcast(t, 29, seatW(s), c.acc.name + " leaves seat " + s);
        if (reply || c.open) sendBalances(c);
    }

    static void addChips(Conn c, long amt) {
        Table t = c.table;
        int s = t == null || t.tour != null ? -1 : seatOf(t, c.acc);
        in(c, 30, "add chips " + amt);
        if (s < 0) return;
        Seat p = t.seats[s];
        String err = amt <= 0 ? "Nothing to add" : p.stack + amt > maxBuy(t) ? "You may have at most " + money(maxBuy(t)) + " on the table"
                : amt > balance(c.acc, t) ? "Not enough money" : null;
        if (err != null) { send(c, 30, new W().bool(false).utf(err), "add chips refused: " + err); return; }
        addBalance(c.acc, t, -amt);
        p.stack += amt;
        bcast(t, 30, new W().bool(true).b(s).i64(amt), "seat " + s + " adds " + money(amt));
        later(1000, () -> maybeStart(t));
    }

    // ---------------------------------------------------------------- hands

    static boolean eligible(Seat p) { return p != null && !p.sitOut && p.stack > 0; }

    static int nextEligible(Table t, int from) {
        for (int i = 1; i <= t.n; i++) { int s = ((from + i) % t.n + t.n) % t.n; if (eligible(t.seats[s])) return s; }
        return -1;
    }

    static int live(Table t) {
        int k = 0;
        for (Seat p : t.seats) if (p != null && (p.status == 0 || p.status == 3)) k++;
        return k;
    }

    static int canAct(Table t) {
        int k = 0;
        for (Seat p : t.seats) if (p != null && p.status == 0) k++;
        return k;
    }

    static long pot(Table t) { long v = 0; for (long x : t.contrib) v += x; return v; }

    static void maybeStart(Table t) {
        if (t.running) return;
        if (t.tour != null && !"RUNNING".equals(t.tour.state)) return;
        int k = 0;
        for (Seat p : t.seats) if (eligible(p)) k++;
        boolean human = false; // cash hands need a seated player; a tournament ends when no player has chips left
        for (Seat p : t.seats) if (p != null && p.acc != null && (t.tour != null ? p.stack > 0 : eligible(p))) human = true;
        if (t.tour != null && (k <= 1 || !human)) { finishTour(t.tour); return; }
        if (k >= 2 && human) startHand(t);
    }

    static void startHand(Table t) {
        t.running = true;
        t.handNo++;
        t.button = nextEligible(t, t.button);
        t.round = 1;
        t.board = new byte[]{54, 54, 54, 54, 54};
        Arrays.fill(t.bet, 0);
        Arrays.fill(t.contrib, 0);
        t.currentBet = 0;
        t.raises = 0;
        t.actor = -1;
        List<Integer> dealt = new ArrayList<>();
        for (int i = 0; i < t.n; i++) {
            Seat p = t.seats[i];
            if (p == null) continue;
            p.c1 = p.c2 = 54; p.acted = false; p.shown = false;
            p.status = eligible(p) ? 0 : p.sitOut ? 1 : 2;
        }
        for (int i = 1; i <= t.n; i++) { int s = (t.button + i) % t.n; if (t.seats[s] != null && t.seats[s].status == 0) dealt.add(s); }
        bcast(t, 11, new W().b(t.button).i64(t.handNo), "new hand " + t.handNo + ", button " + t.button);
        if (t.ante > 0) {
            W w = new W().b(dealt.size());
            for (int s : dealt) { put(t, s, Math.min(t.ante, t.seats[s].stack), false); w.b(s); }
            bcast(t, 70, w, "antes " + money(t.ante));
        }
        int sbs = dealt.size() == 2 ? t.button : dealt.get(0), bbs = dealt.get(dealt.size() == 2 ? 0 : 1);
        put(t, sbs, Math.min(t.sb, t.seats[sbs].stack), true);
        bcast(t, 14, seatW(sbs), "small blind seat " + sbs);
        put(t, bbs, Math.min(t.bb, t.seats[bbs].stack), true);
        bcast(t, 15, seatW(bbs), "big blind seat " + bbs);
        t.currentBet = t.bb;
        t.lastRaise = t.bb;
        for (int i = 0; i < 52; i++) t.deck[i] = i;
        for (int i = 51; i > 0; i--) { int j = RND.nextInt(i + 1), x = t.deck[i]; t.deck[i] = t.deck[j]; t.deck[j] = x; }
        t.dp = 0;
        W w = new W().b(dealt.size());
        for (int s : dealt) { t.seats[s].c1 = (byte) t.deck[t.dp++]; t.seats[s].c2 = (byte) t.deck[t.dp++]; w.b(s); }
        bcast(t, 19, w, "seats dealt in " + dealt);
        for (int s : dealt) {
            Seat p = t.seats[s];
            Conn c = connAt(t, p.acc);
            if (c != null) send(c, 18, new W().b(p.c1).b(p.c2), "own cards " + card(p.c1) + card(p.c2));
        }
        for (int s : dealt) if (t.seats[s].stack == 0) t.seats[s].status = 3;
        int tk = ++t.token;
        later(2500, () -> { if (t.token == tk) nextTurn(t, bbs); });
    }

    static void put(Table t, int s, long a, boolean asBet) {
        t.seats[s].stack -= a;
        t.contrib[s] += a;
        if (asBet) t.bet[s] += a;
    }

    static int nextToAct(Table t, int from) {
        if (canAct(t) == 1) {
            for (int i = 0; i < t.n; i++) {
                Seat p = t.seats[i];
                if (p != null && p.status == 0) return t.bet[i] < t.currentBet ? i : -1;
            }
        }
        for (int i = 1; i <= t.n; i++) {
            int s = (from + i) % t.n;
            Seat p = t.seats[s];
            if (p != null && p.status == 0 && (!p.acted || t.bet[s] < t.currentBet)) return s;
        }
        return -1;
    }

    static void nextTurn(Table t, int from) {
        if (live(t) <= 1) { t.actor = -1; t.token++; later(800, () -> finishUncontested(t)); return; }
        int s = nextToAct(t, from);
        int tk = ++t.token;
        if (s < 0) { t.actor = -1; later(1000, () -> { if (t.token == tk) endRound(t); }); return; }
        t.actor = s;
        bcast(t, 32, seatW(s), "turn of seat " + s);
        Seat p = t.seats[s];
        Runnable timeout = () -> { if (t.token == tk) apply(t, s, t.currentBet - t.bet[s] <= 0 ? 17 : 13, 0); };
        if (p.acc == null) later(900 + RND.nextInt(1000), () -> { if (t.token == tk) botAct(t, s); });
        else if (p.sitOut) later(500, timeout);
        else {
            Conn c = connAt(t, p.acc);
            if (c == null) { later(2000, timeout); return; }
            send(c, 12, options(t, s), "your turn: " + optionsNote(t, s));
            later((TURN_SECS + 5) * 1000L, timeout);
        }
    }

    static long betUnit(Table t) { return t.round >= 3 ? 2 * t.bb : t.bb; }

    static long minTotal(Table t, int s) {
        long all = t.bet[s] + t.seats[s].stack;
        return Math.min(all, t.currentBet + (t.lim == 0 ? betUnit(t) : Math.max(t.lastRaise, t.bb)));
    }

    static long maxTotal(Table t, int s) {
        long all = t.bet[s] + t.seats[s].stack;
        if (t.lim == 0) return Math.min(all, t.currentBet + betUnit(t));
        if (t.lim == 1) return Math.min(all, t.currentBet + pot(t) + (t.currentBet - t.bet[s]));
        return all;
    }

    static boolean canRaise(Table t, int s) {
        if (t.seats[s].stack <= t.currentBet - t.bet[s] || t.lim == 0 && t.raises >= 4) return false;
        for (int i = 0; i < t.n; i++) if (i != s && t.seats[i] != null && t.seats[i].status == 0) return true;
        return false;
    }

    static W options(Table t, int s) {
        long call = t.currentBet - t.bet[s];
        boolean raise = canRaise(t, s);
        W w = new W().b(call <= 0 ? 17 : 13);
        if (raise) return w.bool(true).b(t.currentBet == 0 ? 24 : 25).i64(minTotal(t, s)).i64(maxTotal(t, s));
        return call <= 0 ? w.bool(false) : w.bool(true).b(16);
    }

    static String optionsNote(Table t, int s) {
        long call = t.currentBet - t.bet[s];
        return (call <= 0 ? "check" : "fold/call " + money(Math.min(call, t.seats[s].stack)))
                + (canRaise(t, s) ? (t.currentBet == 0 ? "/bet " : "/raise ") + money(minTotal(t, s)) + ".." + money(maxTotal(t, s)) : "");
    }

    static void apply(Table t, int s, int type, long amt) {
        Seat p = t.seats[s];
        t.token++;
        long call = t.currentBet - t.bet[s];
        if (type == 16 && call <= 0) type = 17;
        if (type == 17 && call > 0) type = 13;
        if ((type == 24 || type == 25) && !canRaise(t, s)) type = call > 0 ? 16 : 17;
        switch (type) {
            case 13:
                p.status = 2;
                bcast(t, 13, seatW(s), p.name + " folds");
                break;
            case 17:
                bcast(t, 17, seatW(s), p.name + " checks");
                break;
            case 16:
                put(t, s, Math.min(call, p.stack), true);
                bcast(t, 16, seatW(s), p.name + " calls");
                break;
            default: {
                long lo = minTotal(t, s), hi = maxTotal(t, s), tot = amt <= 0 ? lo : Math.max(lo, Math.min(hi, amt));
                long old = t.currentBet, raise = tot - old;
                put(t, s, tot - t.bet[s], true);
                if (raise >= t.lastRaise) {
                    t.lastRaise = raise;
                    for (Seat o : t.seats) if (o != null && o != p) o.acted = false;
                }
                t.currentBet = Math.max(old, tot);
                t.raises++;
                int et = old == 0 ? 24 : 25;
                bcast(t, et, new W().b(s).i64(tot), p.name + (et == 24 ? " bets " : " raises to ") + money(tot));
            }
        }
        p.acted = true;
        if (p.stack == 0 && p.status == 0) p.status = 3;
        t.actor = -1;
        nextTurn(t, s);
    }

    static void endRound(Table t) {
        Arrays.fill(t.bet, 0);
        for (Seat p : t.seats) if (p != null) p.acted = false;
        t.currentBet = 0;
        t.lastRaise = t.bb;
        t.raises = 0;
        if (t.round >= 4) { showdown(t); return; }
        t.round++;
        if (t.round == 2) {
            for (int i = 0; i < 3; i++) t.board[i] = (byte) t.deck[t.dp++];
            bcast(t, 20, new W().b(t.board[0]).b(t.board[1]).b(t.board[2]), "flop " + card(t.board[0]) + card(t.board[1]) + card(t.board[2]));
        } else {
            t.board[t.round] = (byte) t.deck[t.dp++];
            bcast(t, t.round == 3 ? 21 : 22, new W().b(t.board[t.round]), (t.round == 3 ? "turn " : "river ") + card(t.board[t.round]));
        }
        if (canAct(t) <= 1) { int tk = ++t.token; later(1500, () -> { if (t.token == tk) endRound(t); }); return; }
        nextTurn(t, t.button);
    }

    static void showdown(Table t) {
        t.round = 5;
        t.actor = -1;
        bcast(t, 50, new W(), "showdown");
        List<Integer> liv = new ArrayList<>();
        for (int i = 1; i <= t.n; i++) {
            int s = (t.button + i) % t.n;
            Seat p = t.seats[s];
            if (p != null && (p.status == 0 || p.status == 3)) liv.add(s);
        }
        long[] val = new long[t.n];
        byte[][] five = new byte[t.n][];
        for (int s : liv) {
            Seat p = t.seats[s];
            p.shown = true;
            bcast(t, 49, new W().b(s).b(p.c1).b(p.c2), p.name + " shows " + card(p.c1) + card(p.c2));
            five[s] = new byte[5];
            val[s] = best(new byte[]{p.c1, p.c2, t.board[0], t.board[1], t.board[2], t.board[3], t.board[4]}, five[s]);
        }
        long[] win = new long[t.n];
        TreeSet<Long> levels = new TreeSet<>();
        for (long v : t.contrib) if (v > 0) levels.add(v);
        long prev = 0;
        for (long lvl : levels) {
            long part = 0;
            for (long v : t.contrib) part += Math.min(v, lvl) - Math.min(v, prev);
            List<Integer> el = new ArrayList<>();
            for (int s : liv) if (t.contrib[s] >= lvl) el.add(s);
            if (el.isEmpty()) el.addAll(liv);
            long top = -1;
            for (int s : el) top = Math.max(top, val[s]);
            List<Integer> ws = new ArrayList<>();
            for (int s : el) if (val[s] == top) ws.add(s);
            for (int i = 0; i < ws.size(); i++) win[ws.get(i)] += part / ws.size() + (i == 0 ? part % ws.size() : 0);
            prev = lvl;
        }
        List<Integer> rows = new ArrayList<>();
        for (int s : liv) if (win[s] > 0) rows.add(s);
        rows.sort((x, y) -> Long.compare(val[y], val[x]));
        W w = new W().b(rows.size());
        StringBuilder note = new StringBuilder("winners");
        for (int s : rows) {
            t.seats[s].stack += win[s];
            w.b(s).i32((int) (val[s] % V)).bool(true).raw(five[s]).b((int) (val[s] / V)).i64(win[s]);
            note.append(' ').append(t.seats[s].name).append(" +").append(money(win[s])).append(" (type ").append(val[s] / V).append(')');
        }
        bcast(t, 23, w, note.toString());
        later(3500, () -> endHand(t));
    }

    static void finishUncontested(Table t) {
        if (!t.running || t.round > 5) return;
        int w = -1;
        for (int i = 0; i < t.n; i++) if (t.seats[i] != null && (t.seats[i].status == 0 || t.seats[i].status == 3)) w = i;
        long pot = pot(t);
        t.round = 6; // hand decided, waiting for 26
        t.actor = -1;
        if (w >= 0) {
            t.seats[w].stack += pot;
            bcast(t, 23, new W().b(1).b(w).i32(0).bool(false).b(-1).i64(pot), t.seats[w].name + " wins " + money(pot) + " uncontested");
        } else bcast(t, 23, new W().b(0), "no winner (pot " + money(pot) + " dropped)");
        later(2500, () -> endHand(t));
    }

    static void endHand(Table t) {
        bcast(t, 26, new W(), "hand over");
        t.potSum += pot(t);
        t.hands++;
        t.running = false;
        t.round = 0;
        t.actor = -1;
        t.token++;
        t.board = new byte[]{54, 54, 54, 54, 54};
        Arrays.fill(t.bet, 0);
        Arrays.fill(t.contrib, 0);
        for (int i = 0; i < t.n; i++) {
            Seat p = t.seats[i];
            if (p == null) continue;
            p.c1 = p.c2 = 54; p.shown = false;
            p.status = p.sitOut ? 1 : 2;
            if (t.tour == null && p.acc == null && p.stack < 20 * t.bb) {
                long add = 100 * t.bb - p.stack;
                p.stack += add;
                bcast(t, 30, new W().bool(true).b(i).i64(add), p.name + " adds " + money(add));
            }
            if (t.tour != null && p.stack == 0) {
                t.tour.out.add(p.name);
                t.seats[i] = null;
                bcast(t, 29, seatW(i), p.name + " is out of the tournament");
            }
        }
        if (t.tour != null) {
            Tour u = t.tour;
            if (t.hands % HANDS_PER_LEVEL == 0 && u.level < LEVELS.length - 1) {
                u.level++;
                setLevel(t);
                bcast(t, 71, new W().i64(t.sb).i64(t.bb).i64(t.ante), "blind level " + (u.level + 1) + ": " + money(t.sb) + "/" + money(t.bb) + " ante " + money(t.ante));
            }
            if (t.moveAtEnd) moveTable(t);
        }
        later(2500, () -> maybeStart(t));
    }

    // ---------------------------------------------------------------- hand evaluator

    static String card(byte c) { return c >= 52 ? "??" : "" + "23456789TJQKA".charAt(c % 13) + "cdhs".charAt(c / 13); }

    /** Best five of the given cards: type * V + rank code (as WinnersMessage / PokerHand read it); the five go to out. */
    static long best(byte[] cards, byte[] out) {
        long bv = -1;
        byte[] h = new byte[5];
        for (int m = 0; m < 1 << cards.length; m++) {
            if (Integer.bitCount(m) != 5) continue;
            int k = 0;
            for (int i = 0; i < cards.length; i++) if ((m >> i & 1) != 0) h[k++] = cards[i];
            long v = eval5(h);
            if (v > bv) { bv = v; if (out != null) System.arraycopy(h, 0, out, 0, 5); }
        }
        return bv;
    }

    static long eval5(byte[] c) {
        int[] cnt = new int[13];
        boolean flush = true;
        for (byte x : c) { cnt[x % 13]++; if (x / 13 != c[0] / 13) flush = false; }
        int[] o = new int[5];
        int k = 0;
        for (int want = 4; want >= 1; want--) for (int r = 12; r >= 0; r--) if (cnt[r] == want) o[k++] = r;
        int top = -1;
        if (k == 5) top = o[0] - o[4] == 4 ? o[0] : o[0] == 12 && o[1] == 3 ? 3 : -1;
        long hi = (((o[0] * 13L + o[1]) * 13 + o[2]) * 13 + o[3]) * 13 + o[4];
        if (top >= 0 && flush) return (top == 12 ? 9 : 8) * V + top;
        if (cnt[o[0]] == 4) return 7 * V + o[0] * 13 + o[1];
        if (cnt[o[0]] == 3 && cnt[o[1]] == 2) return 6 * V + o[0] * 13 + o[1];
        if (flush) return 5 * V + hi;
        if (top >= 0) return 4 * V + top;
        if (cnt[o[0]] == 3) return 3 * V + o[0] * 169 + o[1] * 13 + o[2];
        if (cnt[o[0]] == 2 && cnt[o[1]] == 2) return 2 * V + o[0] * 169 + o[1] * 13 + o[2];
        if (cnt[o[0]] == 2) return V + o[0] * 2197 + o[1] * 169 + o[2] * 13 + o[3];
        return hi;
    }

    /** Bot rule: 2 strong, 1 fair, 0 weak. */
    static int strength(Table t, int s) {
        Seat p = t.seats[s];
        int r1 = p.c1 % 13, r2 = p.c2 % 13;
        if (t.round == 1) return r1 == r2 ? (r1 >= 6 ? 2 : 1) : Math.max(r1, r2) >= 10 || p.c1 / 13 == p.c2 / 13 && Math.abs(r1 - r2) == 1 ? 1 : 0;
        byte[] cs = new byte[2 + t.round + 1];
        cs[0] = p.c1; cs[1] = p.c2;
        for (int i = 0; i < t.round + 1; i++) cs[2 + i] = t.board[i];
        long v = best(cs, null);
        if (v / V >= 2) return 2;
        if (v / V == 1) { long pr = (v % V) / 2197; return pr == r1 || pr == r2 ? 1 : 0; }
        return 0;
    }

    static void botAct(Table t, int s) {
        int st = strength(t, s), roll = RND.nextInt(100);
        long call = t.currentBet - t.bet[s];
        boolean raise = canRaise(t, s);
        long size = Math.max(minTotal(t, s), Math.min(maxTotal(t, s), t.currentBet + pot(t) / 2));
        if (call <= 0) {
            if (raise && (st == 2 && roll < 70 || st == 1 && roll < 25)) apply(t, s, t.currentBet == 0 ? 24 : 25, size);
            else apply(t, s, 17, 0);
        } else if (st == 2 && raise && roll < 40) apply(t, s, 25, size);
        else if (st >= 1 || call <= t.bb || roll < 15) apply(t, s, 16, 0);
        else apply(t, s, 13, 0);
    }

    // ---------------------------------------------------------------- tournaments

    static int stateIx(String s) { return Arrays.asList("ANNOUNCED", "REGISTERING", "RUNNING", "COMPLETED", "CANCELLED").indexOf(s); }

    static Tour registering() {
        for (Tour t : tours) if ("REGISTERING".equals(t.state)) return t;
        return new Tour(nextTourId++, "Daily Freeroll", "REGISTERING", 9, System.currentTimeMillis() + 600000);
    }

    static int place(Tour t, String name) {
        if (!"COMPLETED".equals(t.state) || !t.reg.contains(name)) return 0;
        int i = t.out.indexOf(name);
        return i < 0 ? 1 : t.total - i;
    }

    static long prize(int place) { return place == 1 ? 50000 : place == 2 ? 20000 : place == 3 ? 10000 : 0; }

    static void setLevel(Table t) {
        long[] l = LEVELS[t.tour.level];
        t.sb = l[0]; t.bb = l[1]; t.ante = l[2];
    }

    static void startTour(Tour u) {
        if (!"REGISTERING".equals(u.state)) return;
        u.state = "RUNNING";
        u.start = System.currentTimeMillis();
        Table t = new Table(nextTableId++, u.name + " table 1", null, u, 9);
        u.table = t;
        setLevel(t);
        int k = 0;
        for (String name : u.reg) t.seats[k++] = new Seat(name, accounts.get(name), 150000);
        while (k < 4) {
            String b = BOTS[botIx++ % BOTS.length] + k;
            u.reg.add(b);
            t.seats[k++] = new Seat(b, null, 150000);
        }
        u.total = k;
        log("tournament " + u.id + " starts with " + u.reg + " at table " + t.id);
        for (String name : u.reg) {
            Account a = accounts.get(name);
            if (a != null && a.conn != null) send(a.conn, 82, new W().i64(u.id).utf(u.name + " is starting. Take your seat!"), "tournament " + u.id + " starting");
        }
        registering();
        later(10000, () -> maybeStart(t));
    }

    static void finishTour(Tour u) {
        if (!"RUNNING".equals(u.state)) return;
        Table t = u.table;
        List<Seat> left = new ArrayList<>();
        for (Seat p : t.seats) if (p != null) left.add(p);
        left.sort((x, y) -> Long.compare(x.stack, y.stack));
        for (Seat p : left) if (!u.out.contains(p.name)) u.out.add(p.name);
        String winner = u.out.remove(u.out.size() - 1);
        u.state = "COMPLETED";
        u.note = "Winner: " + winner;
        for (String name : u.reg) {
            Account a = accounts.get(name);
            if (a != null) a.play += prize(place(u, name));
        }
        log("tournament " + u.id + " completed, " + u.note);
        later(3000, () -> {
            for (Conn c : new ArrayList<>(t.watchers)) { send(c, 31, new W(), "tournament table closed"); c.table = null; }
            t.watchers.clear();
            tables.remove(t.id);
        });
    }

    static void moveTable(Table t) {
        t.moveAtEnd = false;
        tables.remove(t.id);
        long old = t.id;
        t.id = nextTableId++;
        tables.put(t.id, t);
        for (Conn c : new ArrayList<>(t.watchers)) { send(c, 74, new W().i64(t.id), "moved from table " + old + " to " + t.id); c.table = null; }
        t.watchers.clear();
    }

    static void tourRequest(Conn c, int type, R r) {
        long id = r.left() >= 8 ? r.i64() : -1, extra = r.left() >= 8 ? r.i64() : r.left() >= 4 ? r.i32() : 0;
        Tour u = null;
        for (Tour x : tours) if (x.id == id) u = x;
        String[] what = {"open table", "", "", "", "info", "tables", "players", "details", "register", "unregister"};
        in(c, type, "tournament " + what[type - 72] + " " + id + (extra != 0 ? " / " + extra : "") + (u == null ? " (unknown)" : ""));
        Account a = c.acc;
        if (u == null) {
            if (type == 72) send(c, 72, new W().bool(false), "no tournament table");
            else if (type == 80 || type == 81) send(c, type, new W().i64(id).bool(false).utf("No such tournament"), "refused");
            return;
        }
        Table t = u.table;
        boolean running = "RUNNING".equals(u.state);
        switch (type) {
            case 72: {
                Table tt = running && t != null && (extra <= 0 || extra == t.id) ? t : null;
                if (tt == null) { send(c, 72, new W().bool(false), "no tournament table"); return; }
                if (c.table != null && c.table != tt) { if (c.table.tour == null) standUp(c, false); c.table.watchers.remove(c); }
                if (!tt.watchers.contains(c)) tt.watchers.add(c);
                c.table = tt;
                W w = new W().bool(true).i64(u.id).i64(tt.id).b(tt.n).bool(false).i64(tt.sb).i64(tt.bb).i64(tt.ante).i64(0);
                snapshotTail(w, tt, a);
                send(c, 72, w, "tournament table snapshot " + tt.id);
                return;
            }
            case 76: {
                long now = System.currentTimeMillis();
                W w = new W().i64(u.id).utf(u.name).utf("").utf("").str(u.state).i32(u.reg.size()).i32(u.cap);
                w.bool(false).i64(u.start).i64(now).str(new SimpleDateFormat("dd.MM HH:mm").format(new Date(u.start)));
                boolean part = u.reg.contains(a.name);
                w.bool(part);
                if (part) w.i64(running && seatOf(t, a) >= 0 ? t.id : -1).i32(t == null ? 0 : t.hands);
                if (u.state.equals("ANNOUNCED")) w.i64(u.regOpen).str(new SimpleDateFormat("dd.MM HH:mm").format(new Date(u.regOpen)));
                if (u.state.equals("COMPLETED") || u.state.equals("CANCELLED")) w.i64(u.start).str(u.note);
                if (u.state.equals("REGISTERING")) w.utf("Freeroll, " + u.cap + " seats, prizes 500/200/100 play chips");
                if (u.state.equals("CANCELLED")) w.utf("The tournament was cancelled: " + u.note);
                if (running) {
                    long max = 0, min = Long.MAX_VALUE, sum = 0;
                    int act = 0;
                    for (Seat p : t.seats) if (p != null) { act++; sum += p.stack; max = Math.max(max, p.stack); min = Math.min(min, p.stack); }
                    long[] nx = LEVELS[Math.min(u.level + 1, LEVELS.length - 1)];
                    w.i32(act).i32(u.total).b(0).i64(t.sb).i64(t.bb).i64(t.ante).b(1).b(0).i64(nx[0]).i64(nx[1]).i64(nx[2])
                            .i32(HANDS_PER_LEVEL - t.hands % HANDS_PER_LEVEL).i64(max).i64(act == 0 ? 0 : sum / act).i64(act == 0 ? 0 : min);
                }
                send(c, 76, w, "tournament info " + u.id + " " + u.state + (part ? " (registered)" : ""));
                return;
            }
            case 77: {
                W w = new W().i64(u.id);
                if (running) {
                    int m = 0;
                    for (Seat p : t.seats) if (p != null) m++;
                    w.i32(1).i64(t.id).i32(m);
                    for (Seat p : t.seats) if (p != null) w.str(p.name).i64(p.stack);
                } else w.i32(0);
                send(c, 77, w, "tournament tables " + (running ? 1 : 0));
                return;
            }
            case 78: {
                List<String> names = new ArrayList<>(u.reg);
                Map<String, Long> chips = new HashMap<>();
                if (running) for (Seat p : t.seats) if (p != null) chips.put(p.name, p.stack);
                Tour uu = u;
                if (u.state.equals("COMPLETED")) names.sort(Comparator.comparingInt(nm -> place(uu, nm)));
                else if (running) names.sort((x, y) -> Long.compare(chips.getOrDefault(y, 0L), chips.getOrDefault(x, 0L)));
                W w = new W().i64(u.id).i32(names.size());
                for (String nm : names) w.str(nm).i64(running ? chips.getOrDefault(nm, 0L) : -1).i64(prize(place(uu, nm)));
                send(c, 78, w, "tournament players " + names.size());
                return;
            }
            case 79: {
                W w = new W().i64(u.id).i32(0).bool(false).utf("Freeroll: no buy-in. Starting stack 1500. Blinds go up every "
                        + HANDS_PER_LEVEL + " hands. Prizes: 1st 500, 2nd 200, 3rd 100 play chips.").bool(true).i32(LEVELS.length);
                for (int i = 0; i < LEVELS.length; i++)
                    w.utf("Level " + (i + 1) + ": " + money(LEVELS[i][0]) + "/" + money(LEVELS[i][1]) + (LEVELS[i][2] > 0 ? " ante " + money(LEVELS[i][2]) : ""));
                send(c, 79, w, "tournament details");
                return;
            }
            case 80: case 81: {
                boolean reg = type == 80;
                String err = !"REGISTERING".equals(u.state) ? "Registration is closed"
                        : reg && u.reg.contains(a.name) ? "You are already registered"
                        : reg && u.reg.size() >= u.cap ? "The tournament is full"
                        : !reg && !u.reg.contains(a.name) ? "You are not registered" : null;
                if (err != null) { send(c, type, new W().i64(u.id).bool(false).utf(err), (reg ? "register" : "unregister") + " refused: " + err); return; }
                if (reg) u.reg.add(a.name); else u.reg.remove(a.name);
                send(c, type, new W().i64(u.id).bool(true), (reg ? "registered " : "unregistered ") + a.name);
                if (reg && !u.startScheduled) {
                    u.startScheduled = true;
                    u.start = System.currentTimeMillis() + 20000;
                    Tour uu = u;
                    later(20000, () -> { if (uu.reg.isEmpty()) uu.startScheduled = false; else startTour(uu); });
                }
                return;
            }
            default:
        }
    }

    // ---------------------------------------------------------------- portal

    /** A full-screen chunk (op 1) as ScreenLoader.parseScreen(data, true) reads it. */
    static final class Page {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();
        final DataOutputStream d = new DataOutputStream(b);

        Page(String name, int focus) { try { d.writeByte(1); d.writeShort(0); d.writeUTF(name); d.writeShort(focus); } catch (IOException e) { throw new UncheckedIOException(e); } }

        Page el(int el, int props, int id) { return b(el).b(props).b(0).s(id); }
        Page b(int v) { try { d.writeByte(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Page s(int v) { try { d.writeShort(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Page u(String v) { try { d.writeUTF(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Page map(int action, int... fields) { b(25).s(action).b(fields.length); for (int f : fields) s(f); return this; }

        Page label(int id, String text) { return el(9, 3, id).b(3).u(text).b(4).u("white"); }
        Page edit(int id, String text, String hint) { return el(10, 5, id).b(3).u(text).b(4).u("white").b(36).s(24).b(38).u(hint); }
        Page button(int id, String text, int action, int... fields) { return el(8, 4, id).b(3).u(text).b(35).u("link").map(action, fields); }
        Page image(int id, String src) { return el(7, 6, id).b(2).u(src).b(32).u("center").b(50).s(16).b(51).s(16).b(52).b(1); }
        Page command(int id, String text, int action) { return el(60, 4, id).b(3).u(text).map(action).b(59).b(0); }
        byte[] get() { return b.toByteArray(); }
    }

    static byte[] page(Conn c, String msg) {
        Account a = c.acc;
        String bal = "Play chips: " + money(a.play) + "   Real money: $" + money(a.real);
        switch (c.portal) {
            case 1:
                return new Page("profile", 11).image(10, "stub_logo").label(1, "Profile of " + a.name).label(2, bal)
                        .label(3, "Referral id: " + a.ref).label(4, "City:").edit(11, a.city, "Your city")
                        .button(12, "Save", 101, 11).label(5, msg).command(13, "Close", 109).get();
            case 3:
                return new Page("cashier", 21).image(20, "stub_logo").label(1, "Cashier").label(2, bal)
                        .label(3, "Play chips to add (1-100000):").edit(21, "1000", "Chips").button(22, "Add chips", 103, 21)
                        .label(4, msg).command(23, "Close", 109).get();
            case 6: {
                boolean any = false;
                for (byte f : a.notices) any |= f == 1;
                Page p = new Page("notices", 0).label(1, "Notices").label(2, any ? "Welcome to MoPo! Your account is ready." : "No new notices.")
                        .label(3, "Tournaments start every few minutes: see Tournaments.");
                return p.command(4, "Close", 109).get();
            }
            case 4:
                return new Page("news", 0).image(10, "stub_logo").label(1, "News").label(2, "The stand-in server is up.")
                        .label(3, "Daily Freeroll: register in Tournaments.").command(4, "Close", 109).get();
            default:
                return new Page("page" + c.portal, 0).label(1, "Portal page " + c.portal).label(2, bal).command(4, "Close", 109).get();
        }
    }

    static void sendPage(Conn c, int tag, byte[] page) {
        send(c, 63, new W().bool(true).i32(tag).i32(1).bytes(page), "portal page kind " + c.portal + " (" + page.length + " bytes) tag " + tag);
        if (c.portal == 6) { Arrays.fill(c.acc.notices, (byte) 0); sendNotices(c); }
    }

    static void portalAction(Conn c, R r) {
        String screen = r.utf(), src = r.utf();
        int action = r.i32(), n = r.i32();
        String[] v = new String[n];
        for (int i = 0; i < n; i++) v[i] = r.utf();
        in(c, 60, "portal action " + action + " screen " + screen + " source " + src + " values " + Arrays.toString(v));
        if (action == 1 || action == 109) { send(c, 63, new W().bool(true).i32(action).i32(1).bytes(new byte[]{5}), "portal close"); return; }
        String msg = "Unknown action " + action;
        if (action == 101 && n > 0) { c.acc.city = v[0].trim(); msg = "Saved: city " + c.acc.city; }
        if (action == 103 && n > 0) {
            int chips;
            try { chips = Integer.parseInt(v[0].trim()); } catch (NumberFormatException e) { chips = 0; }
            if (chips < 1 || chips > 100000) msg = "Enter a number from 1 to 100000";
            else { c.acc.play += chips * 100L; msg = "Added " + chips + " play chips"; sendBalances(c); }
        }
        sendPage(c, action, page(c, msg));
    }
}
