/*
 * Holds four ints addressed by byte index 0 to 3 (left, right, up, down). -1 marks an unset value
 * and is also what getValue returns for any other index.
 */
package unnamed;

public final class IntQuad {

    private int left;
    private int right;
    private int up;
    private int down;

    public IntQuad() {
        // The no-argument form leaves all four unset at -1.
        this.down = -1;
        this.up = -1;
        this.right = -1;
        this.left = -1;
    }

    public IntQuad(int left) {

        this();

        // Only index 0 is given; the other three stay -1.
        setValue((byte) 0, left);
    }

    public IntQuad(int v1, int v2, int v3, int v4) {
        left = v1;
        right = v2;
        up = v3;
        down = v4;
    }

    public int getValue(byte index) {

        switch (index) {
            case 0:
                return left;
            case 1:
                return right;
            case 2:
                return up;
            case 3:
                return down;
        }

        // An unknown index returns -1, the same as an unset value, so the two cases look alike.
        return -1;
    }

    public void setValue(byte index, int value) {

        // Indices outside 0 to 3 change nothing.
        switch (index) {
            case 0:
                left = value;
                break;
            case 1:
                right = value;
                break;
            case 2:
                up = value;
                break;
            case 3:
                down = value;
        }
    }
}
