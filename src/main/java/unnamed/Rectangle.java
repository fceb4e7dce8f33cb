/*
 * A mutable integer rectangle given by its top-left corner and its size, which can be built from
 * four ints, another rectangle, or a "x,y,width,height" string.
 */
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

    /**
     * Expects exactly four comma-separated integers, for example "1,2,30,40" gives x 1, y 2, width
     * 30, height 40. A missing comma makes indexOf return -1 and a substring call throw.
     */
    public Rectangle(String s) {
        int comma1 = s.indexOf(',', 0);
        int comma2 = s.indexOf(',', comma1 + 1);
        int comma3 = s.indexOf(',', comma2 + 1);
        x = Integer.parseInt(s.substring(0, comma1));
        y = Integer.parseInt(s.substring(comma1 + 1, comma2));
        width = Integer.parseInt(s.substring(comma2 + 1, comma3));
        height = Integer.parseInt(s.substring(comma3 + 1));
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
        int top;
        int otherLeft;
            // Edges are computed in long so that x plus width cannot overflow int before the clamp
            // below.
            long right = width;
            long bottom  = height;
            if ((right | bottom) < 0L)  {
                setBounds(r.x, r.y, r.width, r.height);
            }
            long otherRight = r.width;
            long otherBottom = r.height;
            int left = x;
            top = y;
            right += left;
            bottom += top;
            otherLeft = r.x;
        int otherTop = r.y;
            otherRight += otherLeft;
            otherBottom += otherTop;
            // Example: this (0,0,10,10) with r (5,5,10,10) keeps left and top at 0, takes right
            // and bottom of 15, and ends as (0,0,15,15).
            if (left > otherLeft)  {
                left = otherLeft;
            }
            if (top > otherTop)  {
                top = otherTop;
            }
            if (right < otherRight) {
                right = otherRight;
            }
            if (bottom < otherBottom) {
                bottom = otherBottom;
            }
            right -= left;
            bottom -= top;
            if (right > 2147483647L) {
                right = 2147483647L;
            }
            if (bottom > 2147483647L) {
                bottom = 2147483647L;
            }
            
        setBounds(left, top, (int)right, (int)bottom);
    }

    public final boolean isEmpty() {
        // Only all four fields at zero count as empty; a zero-size rectangle at a nonzero position
        // does not.
        if (x == 0 && y == 0 && width == 0 && height == 0)
            return true;
        else
            return false;
    }
}
