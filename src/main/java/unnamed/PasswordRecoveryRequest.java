/*
 * Sends a password recovery request as opcode 43: the user name through writeString, then a single
 * language byte, in that order.
 */
package unnamed;

public final class PasswordRecoveryRequest implements NetworkTask {
    private final String userName;
    private byte language;

    public PasswordRecoveryRequest(String userName, byte language) {
        this.userName = userName;
        this.language = language;
    }

    public final void execute(SocketLink conn) {
        DataWriter w;
        (w = new DataWriter()).writeString(userName);
        w.writeByte(language);
        conn.enqueue(w.toPacket((byte) 43));
    }
}
