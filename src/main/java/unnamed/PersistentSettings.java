package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

// the player's options and the seated tables, kept in RMS
public final class PersistentSettings {
    public final GameStateController owner;

    // options (record OPTIONS), set by the server's type 83 and by the login screen
    private boolean soundOn = false;
    public boolean vibrationOn = true;
    public boolean backlightOn = false;
    public boolean faceDown = false;      // four-colour deck
    public boolean autoBlinds = false;
    public boolean chatEnabled = true;

    // the seated play-money table (record PMUT): stakes id, table id, seat
    public long playStakesId;
    public long playTableId;
    public byte playSeat;

    // the seated real-money table (record RMUT): limit kind, table id, seat, stakes id
    public byte realLimit;
    public long realTableId;
    public byte realSeat;
    public long realStakesId;

    // tournament list state filter (record FILTR): the current value and the value loaded at start
    public byte filter = 31;
    public byte initialFilter = 31;

    PersistentSettings(GameStateController owner) {
        this.owner = owner;
        AppHost host = owner.midlet;
        byte[] data;
        // OPTIONS is taken only at exactly six bytes, one per flag in apply's order; any other
        // length keeps the defaults.
        if ((data = host.loadRecord("OPTIONS")) != null && data.length == 6) {
            this.soundOn = data[0] != 0;
            this.vibrationOn = data[1] != 0;
            this.backlightOn = data[2] != 0;
            this.faceDown = data[3] != 0;
            this.autoBlinds = data[4] != 0;
            this.chatEnabled = data[5] != 0;
        }

        // One try covers both records: a short PMUT stops RMUT from loading, and fields read
        // before the failure keep their values.
        try {
            // PMUT is long, long, byte: 17 bytes. RMUT is byte, long, byte, long: 18 bytes.
            if ((data = host.loadRecord("PMUT")) != null && data.length > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                this.playStakesId = in.readLong();
                this.playTableId = in.readLong();
                this.playSeat = in.readByte();
            }
            if ((data = host.loadRecord("RMUT")) != null && data.length > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                this.realLimit = in.readByte();
                this.realTableId = in.readLong();
                this.realSeat = in.readByte();
                this.realStakesId = in.readLong();
            }
        } catch (Throwable e) {
        }

        // Only a one-byte FILTR sets both filter and initialFilter; otherwise both stay 31.
        if ((data = host.loadRecord("FILTR")) != null && data.length == 1) {
            this.filter = data[0];
            this.initialFilter = data[0];
        }
    }

    // true when sounds are to be played
    public final boolean isSoundOn() {
        return this.soundOn;
    }

    // takes the options and stores them
    public final void apply(UserOptions options) {
        this.soundOn = options.soundOn;
        this.vibrationOn = options.vibrationOn;
        this.backlightOn = options.backlightOn;
        this.faceDown = options.faceDown;
        this.autoBlinds = options.autoBlinds;
        this.chatEnabled = options.chatEnabled;
        // Written as six 0/1 bytes, the exact length the constructor accepts back.
        this.owner.midlet.saveRecord("OPTIONS", new byte[]{
            (byte) (this.soundOn ? 1 : 0), (byte) (this.vibrationOn ? 1 : 0), (byte) (this.backlightOn ? 1 : 0),
            (byte) (this.faceDown ? 1 : 0), (byte) (this.autoBlinds ? 1 : 0), (byte) (this.chatEnabled ? 1 : 0)});
    }
}
