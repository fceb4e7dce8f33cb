package unnamed;

public final class IntQuad {

    private int slotA;
    private int slotB;
    private int slotC;
    private int slotD;

    public IntQuad() {
        this.slotD = -1;
        this.slotC = -1;
        this.slotB = -1;
        this.slotA = -1;
    }

    public IntQuad(int type) {

        this();

        setValue((byte) 0, type);
    }

    public IntQuad(int v1, int v2, int v3, int v4) {
        slotA = v1;
        slotB = v2;
        slotC = v3;
        slotD = v4;
    }

    public int getValue(byte index) {

        switch (index) {
            case 0:
                return slotA;
            case 1:
                return slotB;
            case 2:
                return slotC;
            case 3:
                return slotD;
        }

        return -1;
    }

    public void setValue(byte index, int value) {

        switch (index) {
            case 0:
                slotA = value;
                break;
            case 1:
                slotB = value;
                break;
            case 2:
                slotC = value;
                break;
            case 3:
                slotD = value;
        }
    }
}
