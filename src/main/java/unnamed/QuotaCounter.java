/*
 * Tracks a quota split into an available amount and an in-use amount: use moves a sum from
 * available to in use, and release returns the whole in-use amount to available.
 */
package unnamed;

public final class QuotaCounter {
    public long available;
    public long inUse;

    public QuotaCounter(long available) {
        this.available = available;
    }

    public long getAvailable() {
        return this.available;
    }

    public void setAvailable(long available) {
        if (available >= 0L) {
            this.available = available;
        } else {
            throw new IllegalArgumentException("Illegal available sum");
        }
    }

    /**
     * Only inUse changes here; available is not adjusted to match.
     */
    public void setInUse(long inUse) {
        if (inUse >= 0L) {
            this.inUse = inUse;
        } else {
            throw new IllegalArgumentException("Illegal in use sum");
        }
    }

    public void use(long sum) {
        // Sums above available are rejected, so use never drives available below zero.
        if ((sum < 0) || (sum > this.available)) {
            throw new IllegalArgumentException("Illegal sum to use");
        }
        this.available -= sum;
        this.inUse += sum;
    }

    public void release() {
        this.available += this.inUse;
        this.inUse = 0;
    }
}
