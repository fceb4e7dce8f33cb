/*
 * Decodes one tournament status message into a GameInfo, then files it with the request controller
 * according to the pending request flag. The constructor reads fields in a fixed order. Which
 * optional blocks follow depends on the privacy flag, the registration flag and the state string,
 * so every read, even of discarded values, keeps later fields aligned. appendDuration writes a
 * duration into a TextBlock as days and hours, or as hours and minutes.
 */
package unnamed;

public final class TournamentUpdate implements Handler {

    private GameInfo info;
    /**
     * Index 0 is written before the numbers; indexes 1 to 3 follow days, hours and minutes.
     */
    public static String[] unitLabels;

    public TournamentUpdate(byte[] payload) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(payload);
        try {
            String announcementText = null;
            long announcedAt = 0;
            long announcementTime = 0;

            String startText = null;
            long startsIn = 0;
            long currentTime = 0;

            long tournamentId = reader.readLong();
            String name = reader.readUtf8();
            // Two unused strings, read only to stay in step with the payload.
            reader.readUtf8();
            reader.readUtf8();
            String state = reader.readString();

            int signUpCount = reader.readInt();
            int signUpLimit = reader.readInt();
            boolean isPrivate = reader.readBoolean();

            // Private tournaments carry no start time, so startsIn stays 0 and currentTime comes
            // from the local clock. For other tournaments the start is made relative: a start of
            // 1,000,000 with a server time of 400,000 gives 600,000.
            if (isPrivate) {
                reader.readInt();
                currentTime = System.currentTimeMillis();
            } else {
                startsIn = reader.readLong();
                currentTime = reader.readLong();
                startText = reader.readString();
                startsIn -= currentTime;
            }

            boolean registered = reader.readBoolean();
            long myTableId = 0;
            int totalMove = -1;
            if (registered) {
                myTableId = reader.readLong();
                totalMove = reader.readInt();
            }

            if (state.equals("ANNOUNCED") || state.equals("COMPLETED") || state.equals("CANCELLED")) {
                announcementTime = reader.readLong();
                announcementText = reader.readString();
                if (state.equals("ANNOUNCED")) {
                    // Only ANNOUNCED keeps a relative announcement time; for COMPLETED and
                    // CANCELLED the time is read and dropped.
                    announcedAt = announcementTime - currentTime;
                }
            }

            String stateText = null;
            if (state.equals("REGISTERING") || state.equals("CANCELLED")) {
                stateText = reader.readUtf8();
            }

            long[] running = null;
            // RUNNING adds 15 values. Slots 3 to 5 are read only when slot 2 is 0, and slots 7 to
            // 11 only when slot 6 is nonzero. Within those, slots 8 to 10 are read only when slot
            // 7 is 0. Skipped slots stay 0.
            if (state.equals("RUNNING")) {
                running = new long[15];
                running[0] = reader.readInt();
                running[1] = reader.readInt();
                running[2] = reader.readByte();
                if (running[2] == 0) {
                    running[3] = reader.readLong();
                    running[4] = reader.readLong();
                    running[5] = reader.readLong();
                }
                running[6] = reader.readByte();
                if (running[6] != 0) {
                    running[7] = reader.readByte();
                    if (running[7] == 0) {
                        running[8] = reader.readLong();
                        running[9] = reader.readLong();
                        running[10] = reader.readLong();
                    }
                    running[11] = reader.readInt();
                }
                running[12] = reader.readLong();
                running[13] = reader.readLong();
                running[14] = reader.readLong();
            }

            this.info = new GameInfo(tournamentId, name, state, signUpCount, signUpLimit, isPrivate, startText, startsIn, registered, myTableId, totalMove, announcementText, announcedAt, stateText, running);
        } catch (Throwable e) {
            // Any throwable during decoding becomes a ParseException carrying its text.
            throw new ParseException(e.toString());
        }
    }


    public static void appendDuration(long duration, TextBlock block) {
        TextFont default_font = ResourceManager.getInstance().getFont("white");
        TextFont number_font = ResourceManager.getInstance().getFont("brown");

        block.appendText(" (", default_font);

        block.appendText(unitLabels[0], default_font);

        // At a day or more, minutes are dropped: 90,061,000 ms is 1 day, and the 3,661,000 left
        // over is 1 hour. Under a day, 5,400,000 ms gives 1 hour 30 minutes. Zero parts are
        // skipped, so under a minute only label 0 appears.
        if (duration >= 24 * 3600000L) {
            long numOfDays = duration / (24 * 3600000L);
            long numOfHours = (duration - numOfDays * (24 * 3600000L)) / 3600000L;

            block.appendText(" ", default_font);
            block.appendText(Long.toString(numOfDays), number_font);
            block.appendText(unitLabels[1], default_font);

            if (numOfHours > 0) {
                block.appendText(" ", default_font);
                block.appendText(Long.toString(numOfHours), number_font);
                block.appendText(unitLabels[2], default_font);
            }
        } else {
            long numOfHours = duration / 3600000L;
            long numOfMinutes = (duration - numOfHours * 3600000L) / 60000L;

            if (numOfHours > 0) {
                block.appendText(" ", default_font);
                block.appendText(Long.toString(numOfHours), number_font);
                block.appendText(unitLabels[2], default_font);
            }

            if (numOfMinutes > 0) {
                block.appendText(" ", default_font);
                block.appendText(Long.toString(numOfMinutes), number_font);
                block.appendText(unitLabels[3], default_font);
            }

        }
        block.appendText(")", default_font);
    }

    public final void handle(GameStateController controller) {
        RequestController requestController = controller.model.requests;
        GameInfo info = this.info;

        // Flag 2 replaces the current state and records when it changed, setting notified when a
        // participant's tournament moves from REGISTERING to RUNNING. Flag 9 stores the info as
        // pendingState. Any other flag is left unpopped and the update is dropped.
        if (requestController.getFirstFlag() == 2) {
            if (info.participant &&
                    info.state.equals("RUNNING")) {
                if (requestController.currentState != null &&
                        requestController.currentState.state.equals("REGISTERING")) {
                    requestController.notified = true;
                }
            }

            requestController.currentState = info;
            requestController.stateChangeTime = System.currentTimeMillis();
            requestController.popFlag();
            return;
        }

        if (requestController.getFirstFlag() == 9) {
            requestController.pendingState = info;
            requestController.popFlag();
        }
    }
}
