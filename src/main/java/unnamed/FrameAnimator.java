package unnamed;

public final class FrameAnimator implements Stateful {
    private final PokerHand target;
    private final byte[] indices;
    private final byte[][] frames;
    private final long startTime;
    private final long frameDuration;
    private int frameIndex = 0;

    FrameAnimator(PokerHand tableScreen, byte[] indices, byte[][] frames) {
        this.target = tableScreen;
        this.indices = indices;
        this.frames = frames;
        this.startTime = System.currentTimeMillis();
        this.frameDuration = 1000L / (indices.length << 1);
    }

    public final boolean isReady() {
        return true;
    }

    public final boolean isActive() {
        int updatesToDo = Math.min((int) ((System.currentTimeMillis() - this.startTime) / this.frameDuration), this.indices.length << 1);
        if (updatesToDo > this.frameIndex) {
            for (int i = this.frameIndex; i < updatesToDo; ++i) {
                int k = i % this.indices.length;
                int j = i / this.indices.length;
                if (this.target.players[this.indices[k]] != null) {
                    this.target.players[this.indices[k]].cards[j] = this.frames[k][j];
                }
            }
            this.frameIndex = updatesToDo;
        }

        return this.frameIndex >= this.indices.length << 1;
    }
}
