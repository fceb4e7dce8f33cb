package unnamed;

import java.util.Vector;

public final class ChatHistory {
    public Vector gameMessages;  // pending messages as NamePair(sender, text)
    public Vector chatLines;     // senders whose messages are dropped
    private GameStateController game;

    public ChatHistory(GameStateController game) {
        this.gameMessages = new Vector();
        this.chatLines = new Vector();
        this.game = game;
    }

    // removes the first "@SYS" message and renders its "first|rest" text
    public final TextBlock takeSystemMessage() {
        for(int i = 0; i < this.gameMessages.size(); ++i) {
            NamePair message;
            if ((message = (NamePair)this.gameMessages.elementAt(i)).first.equals("@SYS")) {
                this.gameMessages.removeElementAt(i);
                TextBlock text = new TextBlock();
                TextFont brown = ResourceManager.getInstance().getFont("brown");
                TextFont white = ResourceManager.getInstance().getFont("white");
                text.appendText("SYSTEM: ", brown);
                String head = message.second.substring(0, message.second.indexOf(124));
                String tail = message.second.substring(message.second.indexOf(124) + 1);
                text.appendText(head, white);
                text.appendText(tail, brown);
                return text;
            }
        }

        return null;
    }

    public final boolean containsLine(String line) {
        if (line == null) {
            return false;
        } else {
            return this.chatLines.indexOf(line) != -1;
        }
    }

    public final String joinLines() {
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < this.chatLines.size(); ++i) {
            buffer.append(this.chatLines.elementAt(i));
            if (i != this.chatLines.size() - 1) {
                buffer.append(' ');
            }
        }

        return buffer.toString();
    }

    public final void addLine(String sender, String text) {
        if (!this.game.model.settings.chatEnabled) {
            return;
        }

        for(int i = 0; i < this.chatLines.size(); ++i) {
            if (this.chatLines.elementAt(i).equals(sender)) {
                return;
            }
        }

        this.gameMessages.addElement(new NamePair(sender, text));
    }
}
