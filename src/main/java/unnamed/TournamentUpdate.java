package unnamed;

public final class TournamentUpdate implements Handler {

    private GameInfo data;
    public static String[] unitLabels;

    public TournamentUpdate(byte[] payload) throws ParseException {
        ByteReader reader;
        (reader = new ByteReader()).setData(payload);
        try {
            String announcementText = null;
            long announcedAt = 0;
            long announcementTime = 0;

            String detail = null;
            long deadline = 0;
            long currentTime = 0;

            long tournamentId = reader.readLong();
            String type = reader.readUtf8();
            reader.readUtf8();
            reader.readUtf8();
            String state = reader.readString();

            int signUpCount = reader.readInt();
            int signUpLimit = reader.readInt();
            boolean isPrivate = reader.readBoolean();

            if (isPrivate) {
                reader.readInt();
                currentTime = System.currentTimeMillis();
            } else {
                deadline = reader.readLong();
                currentTime = reader.readLong();
                detail = reader.readString();
                deadline -= currentTime;
            }

            boolean hasTimeLimit = reader.readBoolean();
            long gameTimeLimit = 0;
            int totalMove = -1;
            if (hasTimeLimit) {
                gameTimeLimit = reader.readLong();
                totalMove = reader.readInt();
            }

            if (state.equals("ANNOUNCED") || state.equals("COMPLETED") || state.equals("CANCELLED")) {
                announcementTime = reader.readLong();
                announcementText = reader.readString();
                if (state.equals("ANNOUNCED")) {
                    announcedAt = announcementTime - currentTime;
                }
            }

            String stateText = null;
            if (state.equals("REGISTERING") || state.equals("CANCELLED")) {
                stateText = reader.readUtf8();
            }

            long[] gameState = null;
            if (state.equals("RUNNING")) {
                gameState = new long[15];
                gameState[0] = reader.readInt();
                gameState[1] = reader.readInt();
                gameState[2] = reader.readByte();
                if (gameState[2] == 0) {
                    gameState[3] = reader.readLong();
                    gameState[4] = reader.readLong();
                    gameState[5] = reader.readLong();
                }
                gameState[6] = reader.readByte();
                if (gameState[6] != 0) {
                    gameState[7] = reader.readByte();
                    if (gameState[7] == 0) {
                        gameState[8] = reader.readLong();
                        gameState[9] = reader.readLong();
                        gameState[10] = reader.readLong();
                    }
                    gameState[11] = reader.readInt();
                }
                gameState[12] = reader.readLong();
                gameState[13] = reader.readLong();
                gameState[14] = reader.readLong();
            }

            this.data = new GameInfo(tournamentId, type, state, signUpCount, signUpLimit, isPrivate, detail, deadline, hasTimeLimit, gameTimeLimit, totalMove, announcementText, announcedAt, stateText, gameState);
        } catch (Throwable e) {
            throw new ParseException(e.toString());
        }
    }


    public static void appendDuration(long duration, TextBlock block) {
        TextFont default_font = ResourceManager.getInstance().getFont("white");
        TextFont number_font = ResourceManager.getInstance().getFont("brown");

        block.appendText(" (", default_font);

        block.appendText(unitLabels[0], default_font);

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
        GameInfo tournamentInfo = this.data;

        if (requestController.getFirstFlag() == 2) {
            if (tournamentInfo.participant &&
                    tournamentInfo.state.equals("RUNNING")) {
                if (requestController.currentState != null &&
                        requestController.currentState.state.equals("REGISTERING")) {
                    requestController.notified = true;
                }
            }

            requestController.currentState = tournamentInfo;
            requestController.stateChangeTime = System.currentTimeMillis();
            requestController.popFlag();
            return;
        }

        if (requestController.getFirstFlag() == 9) {
            requestController.pendingState = tournamentInfo;
            requestController.popFlag();
        }
    }
}
