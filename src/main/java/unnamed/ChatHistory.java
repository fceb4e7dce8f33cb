/*
 * Keeps the pending chat messages and the ignore list for one game. addMessage drops a message
 * when chat is off in the settings or the sender is ignored, and otherwise appends it.
 * takeSystemMessage pulls "@SYS" messages out of the queue one at a time as formatted text, while
 * isIgnored and joinIgnored read the ignore list.
 */
package unnamed;

import java.util.Vector;

public final class ChatHistory {
    public Vector messages;  // pending messages as ChatMessage(sender, text)
    public Vector ignoredSenders;     // senders whose messages are dropped
    /**
     * Read only in addMessage, for the chat-enabled setting.
     */
    private GameStateController game;

    public ChatHistory(GameStateController game) {
        this.messages = new Vector();
        this.ignoredSenders = new Vector();
        this.game = game;
    }

    // removes the first "@SYS" message and renders its "first|rest" text
    public final TextBlock takeSystemMessage() {
        // The scan runs in insertion order, so the oldest system message comes out first and
        // messages from other senders stay queued.
        for(int i = 0; i < this.messages.size(); ++i) {
            ChatMessage message;
            if ((message = (ChatMessage)this.messages.elementAt(i)).sender.equals("@SYS")) {
                // Removed before formatting, so each system message is returned at most once.
                this.messages.removeElementAt(i);
                TextBlock text = new TextBlock();
                TextFont brown = ResourceManager.getInstance().getFont("brown");
                TextFont white = ResourceManager.getInstance().getFont("white");
                text.appendText("SYSTEM: ", brown);
                // 124 is the character '|'; for "Hi|there", "Hi" goes in white and "there" in
                // brown after the brown prefix.
                String head = message.text.substring(0, message.text.indexOf(124));
                String tail = message.text.substring(message.text.indexOf(124) + 1);
                text.appendText(head, white);
                text.appendText(tail, brown);
                return text;
            }
        }

        // Null means no system message is waiting.
        return null;
    }

    public final boolean isIgnored(String sender) {
        if (sender == null) {
            return false;
        } else {
            // Vector.indexOf compares with equals, so the match is exact and case-sensitive.
            return this.ignoredSenders.indexOf(sender) != -1;
        }
    }

    /**
     * Separates names with single spaces and adds no trailing space; an empty list gives "".
     */
    public final String joinIgnored() {
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < this.ignoredSenders.size(); ++i) {
            buffer.append(this.ignoredSenders.elementAt(i));
            if (i != this.ignoredSenders.size() - 1) {
                buffer.append(' ');
            }
        }

        return buffer.toString();
    }

    public final void addMessage(String sender, String text) {
        // While chat is disabled, messages are discarded, not held back.
        if (!this.game.model.settings.chatEnabled) {
            return;
        }

        for(int i = 0; i < this.ignoredSenders.size(); ++i) {
            if (this.ignoredSenders.elementAt(i).equals(sender)) {
                return;
            }
        }

        this.messages.addElement(new ChatMessage(sender, text));
    }
}
