package unnamed;

public final class SaveRecord {

    public byte[] payload;

    public long id;
    public int count;
    public String title;

    public long updatedTime;
    public long startTime;
    public long endTime;

    public byte state;
    public byte level;
    public byte kind;
    public byte priority;
    public byte mode;
    public byte enabled;
    public byte visible;
}
