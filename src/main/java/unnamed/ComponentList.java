package unnamed;

import java.util.Vector;

public final class ComponentList {

    /**
     * Null when the no-argument constructor is used; every method that notifies the view then
     * throws NullPointerException.
     */
    private Lifecycle view;

    /**
     * Public, so callers can change it directly, but addItem relies on it staying sorted by layer.
     */
    public Vector items;

    public ComponentList(Lifecycle view) {
        items = new Vector();
        this.view = view;
    }

    public final void redraw() {
        view.onHide();
    }

    public final void setLocked(boolean flag) {
        view.setInputLocked(flag);
    }

    public final boolean isLocked() {
        return view.isInputLocked();
    }

    public final void commit() {
        view.onShow();
    }

    // Keeps the list ordered by layer, inserting after equal layers
    public final void addItem(Component item) {
        int insertIdx = items.size();
        
        // Example: with layers [1, 2, 2, 5], a new item of layer 2 stops at index 3, the first
        // layer greater than 2, and lands after both existing 2s.
        for(int j = 0; j < items.size(); ++j) {
            if(((Component) items.elementAt(j)).layer > item.layer) {
                insertIdx = j;
                break;
            }
        }
        
        items.insertElementAt(item, insertIdx);
        item.dirty = true;
        view.onShow();
    }

    /**
     * A null argument is ignored; a component that is not in the list is still marked dirty and
     * still triggers onShow.
     */
    public final void removeItem(Component component) {
        if(component != null) {
            items.removeElement(component);
            component.dirty = true;
            view.onShow();
        }
    }

    public final void clear() {
        items.removeAllElements();
        view.onHide();
    }

    public final Component getItem(int idx) {
        return (Component) items.elementAt(idx);
    }

    /**
     * Returns the first match in layer order, or null when no item has that id.
     */
    public final Component findItemById(int id) {
        for(int i = 0; i < items.size(); ++i) {
            Component comp;
            if((comp = (Component) items.elementAt(i)).id == id)
                return comp;
        }
        
        return null;
    }
    
    
    public ComponentList() {}

    /**
     * Splits hundredths into units and a two-digit fraction and drops a zero fraction: 12345 gives
     * "123.45", 1205 gives "12.05" and 1200 gives "12".
     */
    public static String formatCents(long amount) {
        int cents = (int) (amount % 100L);
        long units = amount / 100L;
        StringBuffer stringbuffer;
        (stringbuffer = new StringBuffer()).append(units);
        if(cents != 0) {
            stringbuffer.append('.');
            if(cents < 10) {
                stringbuffer.append('0');
            }
            stringbuffer.append(cents);
        }
        return stringbuffer.toString();
    }

    /**
     * Left-pads to three digits: 7 gives "007", 42 gives "042" and 345 stays "345".
     */
    private static String padThreeDigits(long value) {
        if(value > 99L) {
            return new StringBuffer().append("").append(value).toString();
        }
        if(value > 9L) {
            return new StringBuffer().append("0").append(value).toString();
        } else {
            return new StringBuffer().append("00").append(value).toString();
        }
    }

    /**
     * Three ranges: from 100000000 a ">…M" form, for example 250000000 gives ">2,5M"; with
     * withSep, from 1000000 up the whole units become thousands plus three digits, so 1234567
     * gives "12,345"; from 100000 the same grouping, where 123456 gives "1,234.56" because k2 < 10
     * keeps the cents. Anything smaller goes to formatCents.
     */
    public static String formatAmount(long amount, boolean withSep) {
        if(amount >= 100000000L) {
            long k2 = amount / 100000000L;
            long j1 = (amount - k2 * 100000000L) / 100000L;
            return new StringBuffer().append(">").append(k2).append(",")
                .append(j1 > 100L ? Long.toString(j1 / 100L) : padThreeDigits(j1))
                .append("M").toString();
        }
        
        if(withSep && amount >= 1000000L && amount < 100000000L) {
            long j2 = amount / 100000L;
            long k1 = (amount - j2 * 100000L) / 100L;
            return new StringBuffer().append(j2).append(",").append(padThreeDigits(k1))
                .toString();
        }
        
        if(amount >= 100000L && amount < 100000000L) {
            long k2 = amount / 100000L;
            long j1 = (amount - k2 * 100000L) / 100L;
            long modVal = amount - k2 * 100000L - j1 * 100L;
            if(modVal != 0L && k2 < 10L) {
                return new StringBuffer().append(k2).append(",").append(padThreeDigits(j1))
                    .append(".").append(modVal > 9L ? new StringBuffer().append("")
                                            .append(modVal).toString() : new StringBuffer()
                                            .append("0").append(modVal).toString())
                    .toString();
            }
            
            return new StringBuffer().append(k2).append(",").append(padThreeDigits(j1))
                .toString();
        } else {
            return formatCents(amount);
        }
    }

    public static String formatPlain(long amount) {
        return formatAmount(amount, false);
    }

    /**
     * Shortens by range: 350000000 gives ">3,5M", 12345678 gives "123K", 1234567 gives "12,3K",
     * 123456 gives "1,23K", 105000 gives "1,05K", 100000 gives "1K", 12345 gives "123", and
     * anything under 10000 goes to formatCents, so 1234 gives "12.34".
     */
    public static String formatCompact(long amount) {
        if(amount >= 100000000L) {
            long tens = amount / 100000000L;
            long smallVal = (amount - tens * 100000000L) / 100000L;
            return new StringBuffer()
                .append(">").append(tens).append((smallVal >= 100L ? new StringBuffer()
                                          .append(",").append(Long.toString(smallVal / 100L))
                                          .toString() : ""))
                .append("M").toString();
        }
        
        if(amount >= 10000000L && amount < 100000000L) {
            long large = amount / 100000L;
            return new StringBuffer().append(large).append("K").toString();
        }
        
        if(amount >= 1000000L && amount < 10000000L) {
            long largeVal = amount / 100000L;
            long dec;
            if((dec = (amount - largeVal * 100000L) / 10000L) != 0L)
                return new StringBuffer().append(largeVal).append(",")
                    .append(dec).append("K").toString();
            
            return new StringBuffer().append(largeVal).append("K").toString();
        }
        
        if(amount >= 100000L && amount < 1000000L) {
            long largeVal = amount / 100000L;
            long dec;
            if((dec = (amount - largeVal * 100000L) / 1000L) > 9L)
                return new StringBuffer().append(largeVal).append(",")
                    .append(dec).append("K").toString();
            
            if(dec == 0L) {
                return new StringBuffer().append(largeVal).append("K").toString();
            }
            
            return new StringBuffer().append(largeVal).append(",0").append(dec).append("K")
                .toString();
        }
        
        if(amount >= 10000L && amount < 100000L)
            return new StringBuffer().append("").append(amount / 100L).toString();
        else
            return formatCents(amount);
    }
}
