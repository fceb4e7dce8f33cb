package unnamed;

public final class NameSetting implements Handler {
    private boolean nullMode;
    private String text;

    public NameSetting(byte[] bs) throws ParseException {
        ByteReader r = new ByteReader();
        r.setData(bs);
        try {
            r.readLong();
            nullMode = r.readBoolean();
            if (nullMode) {
                text = null;
            } else {
                text = r.readUtf8();
            }
        } catch (Throwable e) {
            throw new ParseException(e.getMessage());
        }
    }

    public final void handle(GameStateController game) {
        RequestController controller = game.model.requests;
        if (controller.getFirstFlag() == 6 || controller.getFirstFlag() == 7) {
            if (nullMode) {
                controller.addFlag((byte) 2);
                controller.text = null;
            } else {
                controller.text = text;
            }
            controller.popFlag();
        }
    }
}
