package unnamed;

// a chat message: sender and text
public final class ChatMessage {
    public final String sender;
    public final String text;

    /**
     * Both values are stored as given, including null.
     */
    public ChatMessage(String sender, String text) {
        this.sender = sender;
        this.text = text;
    }
}
