package unnamed;

public final class Rectangle {

    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle() {
    }

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle(Rectangle r) {
        this(r.x, r.y, r.width, r.height);
    }

    public Rectangle(String s) {
        int i1 = s.indexOf(',', 0);
        int i2 = s.indexOf(',', i1 + 1);
        int i3 = s.indexOf(',', i2 + 1);
        x = Integer.parseInt(s.substring(0, i1));
        y = Integer.parseInt(s.substring(i1 + 1, i2));
        width = Integer.parseInt(s.substring(i2 + 1, i3));
        height = Integer.parseInt(s.substring(i3 + 1));
    }

    public final void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    // grows this rectangle to cover r, clamping the size to Integer.MAX_VALUE
    public final void union(Rectangle r) {
        if (r == null) {
            return;
        }
        int i2;
        int i3;
            long l1 = width;
            long l2  = height;
            if ((l1 | l2) < 0L)  {
                setBounds(r.x, r.y, r.width, r.height);
            }
            long l4 = r.width;
            long l5 = r.height;
            int i1 = x;
            i2 = y;
            l1 += i1;
            l2 += i2;
            i3 = r.x;
        int i4 = r.y;
            l4 += i3;
            l5 += i4;
            if (i1 > i3)  {
                i1 = i3;
            }
            if (i2 > i4)  {
                i2 = i4;
            }
            if (l1 < l4) {
                l1 = l4;
            }
            if (l2 < l5) {
                l2 = l5;
            }
            l1 -= i1;
            l2 -= i2;
            if (l1 > 2147483647L) {
                l1 = 2147483647L;
            }
            if (l2 > 2147483647L) {
                l2 = 2147483647L;
            }
            
        setBounds(i1, i2, (int)l1, (int)l2);
    }

    public final boolean isEmpty() {
        if (x == 0 && y == 0 && width == 0 && height == 0)
            return true;
        else
            return false;
    }
}
