package unnamed;

// failed result carrying the message to show
public final class TextEntry implements Readiness {
    public String text;

    public TextEntry(String text) {
       this.text = text;
    }

    public final boolean isReady() {
       return false;
    }
}
