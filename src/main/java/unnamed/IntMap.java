/*
 * Maps int keys to int values through two parallel arrays, of which only the first size entries
 * count.
 */
package unnamed;

public final class IntMap {

    /**
     * Linear search where the first matching key wins. A missing key returns 0, which cannot be
     * told apart from a stored 0.
     */
    public final int lookup(int key) {
        int index = -1;
        for (int i = 0; i < size; i++)
            if (key == keys[i]) {
                index = i;
                break;
            }

        if (index != -1)
            return values[index];
        return 0;
    }

    public int keys[];
    public int values[];
    public int size;

    public IntMap() {
        keys = new int[0];
        values = new int[0];
    }
}
