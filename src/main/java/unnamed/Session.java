package unnamed;

// the player's account: the login in flight and its result, the login name, the play and real money,
// the notice flag and the referral id
public final class Session {
    private final GameStateController game;
    public boolean loginPending;                                    // login request sent, no reply yet
    public LoginResult loginResult;                                    // login reply: LoginSuccess (ok) or LoginError (error)
    public String name;                                        // login name
    public final QuotaCounter credits = new QuotaCounter(0L);  // play money
    public final QuotaCounter balance = new QuotaCounter(0L);  // real money
    public boolean hasNotice;                                  // the server flags a notice
    public String referralId;                                       // referral id
    /**
     * Set once the referral request has been queued and never reset here.
     */
    public boolean referralIdRequested;
    public byte[] menuCards = new byte[]{54, 54, 54, 54, 54};      // the five main-menu cards

    Session(GameStateController game) {
        this.game = game;
    }

    // sends the login request (type 2)
    public final void login(String user, String pass) {
        // The name is stored before any reply. The previous result is cleared so that a stale
        // reply isn't read as this one.
        this.name = user;
        this.loginPending = true;
        this.loginResult = null;
        ScreenLoader loader = this.game.midlet.getResources();
        this.game.commandQueue.addTask(new LoginRequest(user, pass, this.game.midlet.getLanguage(), (byte) 0, (byte) 0, (byte) 0,
                loader.width, loader.height, this.game.midlet.getString("MIDlet-Version"), this.game.midlet.getString("phoneModel")));
    }

    // asks for the balances (type 56)
    public final void requestBalances() {
        this.game.commandQueue.addTask(new BalancesRequest());
    }

    // asks for the notice flags (type 69)
    public final void requestNotices() {
        this.game.commandQueue.addTask(new NoticeFlagsRequest());
    }

    // the referral id; asks the server for it (type 67) once
    public final String getReferralId() {
        // The flag limits this to one request even if no reply ever comes. Until a reply sets
        // referralId, null is returned.
        if (this.referralId == null && !this.referralIdRequested) {
            this.referralIdRequested = true;
            this.game.commandQueue.addTask(new ServerHello());
        }
        return this.referralId;
    }

    /**
     * Same as getReferralId, so it too may queue the request.
     */
    public final String peekPending() {
        return this.getReferralId();
    }
}
