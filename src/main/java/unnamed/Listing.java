package unnamed;

public final class Listing {

    public final long version;
    public final NamedRange[] files;

    public Listing(long version, NamedRange[] files) {
        this.version = version;
        this.files = files;
    }
}
