/*
 * Holds one game or tournament listing received as plain values, and renders it as a styled
 * TextBlock for display. The constructor copies the scalar values and unpacks the optional ext
 * array of extra numbers. buildPanel then picks the lines to show from state, builds the block
 * once and returns the same block afterwards. Several text fields share one constructor argument:
 * announcement feeds the announced, completed and cancelled lines, and summary also serves as the
 * cancellation detail.
 */
package unnamed;

public final class GameInfo {

    /**
     * The result is cached in cachedPanel, so a field changed after the first call, such as
     * isFinished, does not alter what later calls return.
     */
    public final TextBlock buildPanel(ScreenLoader loader) {
        if (cachedPanel != null)
            return cachedPanel;

        TextFont plainFont = ResourceManager.getInstance().getFont("white");
        TextFont stateFont = ResourceManager.getInstance().getFont("brown");
        TextFont nameFont = ResourceManager.getInstance().getFont("whiteshadow");
        TextBlock panel = new TextBlock();

        // The header line is the name in nameFont, followed by the localized state in parentheses.
        panel.appendText(name, nameFont);
        panel.appendText(" (" + RequestController.localizeState(state) + ")", stateFont);
        panel.appendNewline();

        // The constructor nulls detail for private games, and cancelled games skip this block too.
        // The detail line therefore appears only for public, non-cancelled games, and a duration
        // follows it only while the game is registering or announced.
        if (!isPrivate && !state.equals("CANCELLED")) {
            panel.appendText(loader.getString(160), plainFont);
            panel.appendNewline();
            panel.appendText(detail, stateFont);
            if (state.equals("REGISTERING") || state.equals("ANNOUNCED")) {
                TournamentUpdate.appendDuration(detailTime, panel);
            }
            panel.appendNewline();
        }

        // Exactly one state-specific section follows. States are compared as exact strings, and
        // any other value falls through to the "??" line.
        if (state.equals("ANNOUNCED")) {
            panel.appendText(loader.getString(179), plainFont);
            panel.appendText(announcement, stateFont);
            TournamentUpdate.appendDuration(announcedAt, panel);
            panel.appendNewline();
        } else if (state.equals("REGISTERING")) {
            panel.appendText(loader.getString(17), plainFont);
            panel.appendText(Integer.toString(playerCount), stateFont);
            panel.appendNewline();
        } else if (state.equals("RUNNING")) {
            // An unfinished game shows timeSpent/timeLimit, plus extraTime only when it is
            // non-zero; a finished game shows string 171 instead.
            if (!isFinished) {
                panel.appendText(loader.getString(156), plainFont);
                panel.appendText(ComponentList.formatCents(timeSpent) + '/' + ComponentList.formatCents(timeLimit), stateFont);
                if (extraTime != 0L) {
                    panel.appendText(loader.getString(86), plainFont);
                    panel.appendText(ComponentList.formatCents(extraTime), stateFont);
                }
                panel.appendNewline();
            } else {
                panel.appendText(loader.getString(171), stateFont);
                panel.appendNewline();
            }
            // The timer line appears only when hasTimer is set, and hasNoLimit replaces its
            // used/total figures with string 171.
            if (hasTimer) {
                panel.appendText(loader.getString(9), plainFont);
                if (hasNoLimit) {
                    panel.appendText(loader.getString(171), stateFont);
                } else {
                    panel.appendText(ComponentList.formatCents(secondsUsed) + '/' + ComponentList.formatCents(secondsTotal), stateFont);
                    if (secondsBonus != 0L) {
                        panel.appendText(loader.getString(86), plainFont);
                        panel.appendText(ComponentList.formatCents(secondsBonus), stateFont);
                    }
                }
            }
            // This newline is added whether or not a timer line was written.
            panel.appendNewline();
            // Active players and the player count come next, then the three durations taken from
            // ext slots 12 to 14.
            panel.appendText(loader.getString(91), plainFont);
            panel.appendText(Integer.toString(activePlayers), stateFont);
            panel.appendText(loader.getString(189), plainFont);
            panel.appendText(Integer.toString(playerCount), plainFont);
            panel.appendNewline();
            panel.appendText(loader.getString(72), plainFont);
            panel.appendText(ComponentList.formatCents(firstDuration), stateFont);
            panel.appendText(loader.getString(178), plainFont);
            panel.appendText(ComponentList.formatCents(secondDuration), stateFont);
            panel.appendText(loader.getString(162), plainFont);
            panel.appendText(ComponentList.formatCents(thirdDuration), stateFont);
        } else if (state.equals("COMPLETED")) {
            panel.appendText(loader.getString(58), plainFont);
            panel.appendNewline();
            panel.appendText(completionText, stateFont);
        } else if (state.equals("CANCELLED")) {
            panel.appendText(loader.getString(3), plainFont);
            panel.appendText(cancelText, stateFont);
            if (cancelDetail != null) {
                panel.appendNewline();
                panel.appendText(loader.getString(101), plainFont);
                panel.appendNewline();
                panel.appendText(cancelDetail, stateFont);
            }
        } else {
            // An unknown state is still shown, as the raw state after "??", rather than throwing.
            panel.appendText("?? " + state, plainFont);
        }

        cachedPanel = panel;
        return panel;
    }

    public final long gameId;
    public final String name;
    public final String state;
    public final int playerCount;
    public final int capacity;
    public final boolean isPrivate;
    /**
     * The constructor blanks detail and detailTime for private games.
     */
    private String detail;
    private long detailTime;
    public final int roundCount;
    public boolean participant;
    public final long myTableId;
    private String announcement;
    private long announcedAt;
    public final String summary;
    public final int activePlayers;
    public boolean isFinished;
    private long timeSpent;
    private long timeLimit;
    private long extraTime;
    public final boolean hasTimer;
    public final boolean hasNoLimit;
    public final long secondsUsed;
    public final long secondsTotal;
    public final long secondsBonus;
    public final int phase;
    private long firstDuration;
    private long secondDuration;
    private long thirdDuration;
    private String completionText;
    private String cancelText;
    private String cancelDetail;
    /**
     * Filled on the first buildPanel call and never cleared.
     */
    private TextBlock cachedPanel;

    public GameInfo(
            final long gameId,
            final String name,
            final String state,
            final int playerCount,
            final int capacity,
            final boolean privateGame,
            final String detail,
            final long detailTime,
            final boolean participant,
            final long myTableId,
            final int roundCount,
            final String announcement,
            final long announcedAt,
            final String summary,
            final long ext[]) {
        this.gameId = gameId;
        this.name = name;
        this.state = state;
        this.playerCount = playerCount;
        this.capacity = capacity;
        isPrivate = privateGame;
        // A private game keeps no detail text or time, whatever the caller passed.
        if (isPrivate) {
            this.detail = null;
            this.detailTime = 0L;
        } else {
            this.detail = detail;
            this.detailTime = detailTime;
        }
        this.participant = participant;
        this.myTableId = myTableId;
        this.roundCount = roundCount;
        this.announcement = announcement;
        this.announcedAt = announcedAt;
        completionText = announcement;
        cancelText = announcement;
        this.summary = summary;
        cancelDetail = summary;

        // When ext is non-null it must hold at least 15 entries, or the reads below throw
        // ArrayIndexOutOfBoundsException. Flags are true when non-zero, and int fields are
        // narrowed by cast. Example: ext = {5, 9, 0, 120, 300, 0, 1, ...} gives activePlayers 5,
        // isFinished false, timeSpent 120, timeLimit 300, no extra time and hasTimer true.
        if (ext != null) {
            int idx = 0;
            activePlayers = (int) ext[idx++];
            idx++; // ext[1] is not used here
            isFinished = ext[idx++] != 0L;
            timeSpent = ext[idx++];
            timeLimit = ext[idx++];
            extraTime = ext[idx++];
            hasTimer = ext[idx++] != 0L;
            hasNoLimit = ext[idx++] != 0L;
            secondsUsed = ext[idx++];
            secondsTotal = ext[idx++];
            secondsBonus = ext[idx++];
            phase = (int) ext[idx++];
            firstDuration = ext[idx++];
            secondDuration = ext[idx++];
            thirdDuration = ext[idx++];
        } else {
            // Without ext every extra field is zero or false, so a RUNNING panel shows zeros.
            activePlayers = 0;
            isFinished = false;
            timeSpent = 0L;
            timeLimit = 0L;
            extraTime = 0L;
            hasTimer = false;
            hasNoLimit = false;
            secondsUsed = 0L;
            secondsTotal = 0L;
            secondsBonus = 0L;
            phase = 0;
            firstDuration = 0L;
            secondDuration = 0L;
            thirdDuration = 0L;
            return;
        }
    }
}
