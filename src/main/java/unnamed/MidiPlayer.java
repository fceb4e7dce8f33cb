/*
 * Caches MIDI players keyed by the name plus ".mid", each created from a class resource and
 * realized and prefetched when loaded. play rewinds a cached player to the start and starts it;
 * names that were never loaded are ignored. Errors while loading or playing are swallowed. sendSms
 * hands the message to a new thread.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class MidiPlayer {

    private Hashtable players;
    public MIDlet midlet;
    public GameCanvas canvas;

    public MidiPlayer() {
        players = new Hashtable();
    }

    public final synchronized void load(String name) {
        String n = name + ".mid";
        try {
            Player p = Manager.createPlayer(getClass().getResourceAsStream(n), "audio/midi");
            p.realize();
            p.prefetch();
            p.setLoopCount(1);
            players.put(n, p);
        }
        catch (Throwable t) {

        }
    }

    public final synchronized void play(String name) {
        String n = name + ".mid";
        Player p;
        if ((p = (Player)players.get(n)) != null) try {
            p.setMediaTime(0);
            p.start();
        }
        catch (Throwable t) {

        }
    }

    /**
     * Returns the holder at once, before the started SmsSender thread has necessarily run.
     */
    public static ByteHolder sendSms(String destaddr, String text) {
        ByteHolder holder = new ByteHolder();
        (new Thread(new SmsSender(destaddr, text, holder))).start();
        return holder;
    }
}
