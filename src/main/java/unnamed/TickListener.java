package unnamed;

public interface TickListener {

    public abstract void onTick(long value);
}
