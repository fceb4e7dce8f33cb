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
        NameSetting req = this;
        RequestController ctrl = controller;
        if (controller.getFirstFlag() == 6 || ctrl.getFirstFlag() == 7) {
            if (req.nullMode) {
                ctrl.addFlag((byte) 2);
                ctrl.text = null;
            } else {
                ctrl.text = req.text;
            }
            ctrl.popFlag();
        }
    }
}
