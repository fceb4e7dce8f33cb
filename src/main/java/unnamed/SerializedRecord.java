package unnamed;

public final class SerializedRecord implements ConnectionListener {

    private final String title;
    private final String label;
    private final byte typeA;
    private final byte typeB;
    private final byte typeC;
    private final byte typeD;
    private final int valueA;
    private final int valueB;
    private final String note;
    private final String noteTwo;

    public SerializedRecord(final String title, final String label,
        final byte typeA, final byte typeB, final byte typeC,final byte typeD,
        final int valueA, final int valueB, String rawNote,final String rawNoteTwo) {
        this.title = title;
        this.label = label;
        this.typeA = typeA;
        this.typeB = typeB;
        this.typeC = typeC;
        this.typeD = typeD;
        this.valueA = valueA;
        this.valueB = valueB;
        note = (rawNote == null) ? "" : rawNote;
        noteTwo = (rawNoteTwo == null) ? "" : rawNoteTwo;
    }

    public final void onConnect(final ConnectionManager2 connection) {
        final DataWriter writer = new DataWriter();

        writer.writeString(title);
        writer.writeString(label);
        writer.writeByte((byte) 1);
        writer.writeByte(typeA);
        writer.writeByte(typeB);
        writer.writeByte(typeC);
        writer.writeByte(typeD);
        writer.writeInt(valueA);
        writer.writeInt(valueB);
        writer.writeUtf8(note);
        writer.writeUtf8(noteTwo);

        connection.enqueue(writer.toPacket((byte) 2));
    }
}
