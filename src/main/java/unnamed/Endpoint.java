package unnamed;

public final class Endpoint implements Readiness {
    public final long firstId;
    public final long secondId;
    public final String label;
    public final String text;

    public Endpoint(long my, long other, String text, String info) {
        this.firstId = my;
        this.secondId = other;
        this.label = text;
        this.text = info;
    }

    public final boolean isReady() {
        return true;
    }
}
