package unnamed;

public final class IntMap {

    public final int lookup(int x) {
        int index = -1;
        for (int i = 0; i < size; i++)
            if (x == keys[i]) {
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
