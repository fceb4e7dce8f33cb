package unnamed;

public final class NamedRange {
    public String name;
    public long start;
    public long end;
}
