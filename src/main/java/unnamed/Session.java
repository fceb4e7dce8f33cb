package unnamed;

// the player's account: the login in flight and its result, the login name, the play and real money,
// the notice flag and the referral id
public final class Session {
    private final GameStateController game;
    public boolean started;                                    // login request sent, no reply yet
    public Readiness error;                                    // login reply: Endpoint (ok) or TextEntry (error)
    public String name;                                        // login name
    public final QuotaCounter credits = new QuotaCounter(0L);  // play money
    public final QuotaCounter balance = new QuotaCounter(0L);  // real money
    public boolean hasNotice;                                  // the server flags a notice
    public String reply;                                       // referral id
    public boolean replyRequested;
    public byte[] bytes = new byte[]{54, 54, 54, 54, 54};      // the five main-menu cards

    Session(GameStateController game) {
        this.game = game;
    }

    // sends the login request (type 2)
    public final void connect(String user, String pass) {
        this.name = user;
        this.started = true;
        this.error = null;
        ScreenLoader screen = this.game.midlet.getResources();
        this.game.commandQueue.addTask(new SerializedRecord(user, pass, this.game.midlet.getMode(), (byte) 0, (byte) 0, (byte) 0,
                screen.width, screen.height, this.game.midlet.getString("MIDlet-Version"), this.game.midlet.getString("phoneModel")));
    }

    // asks for the balances (type 56)
    public final void refresh() {
        this.game.commandQueue.addTask(new MenuAction());
    }

    // asks for the notice flags (type 69)
    public final void load() {
        this.game.commandQueue.addTask(new ClientRequest69());
    }

    // the referral id; asks the server for it (type 67) once
    public final String getReferralId() {
        if (this.reply == null && !this.replyRequested) {
            this.replyRequested = true;
            this.game.commandQueue.addTask(new ServerHello());
        }
        return this.reply;
    }

    public final String peekPending() {
        return this.getReferralId();
    }
}
