package unnamed;

public final class RecordEntry {

    public byte type;
    public byte flag;

    public byte[] data;

    public long id;

    public byte level;

    public String name;

    public long time;
}
