package unnamed;

// failed result carrying the message to show
public final class TextEntry implements LoginResult {
    public String text;

    public TextEntry(String text) {
       this.text = text;
    }

    public final boolean succeeded() {
       return false;
    }
}
