package unnamed;

import java.util.Vector;

public final class ComponentList {

    private Lifecycle view;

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

    // Keeps the list ordered by style, inserting after equal styles
    public final void addItem(Component item) {
        int insertIdx = items.size();
        
        for(int j = 0; j < items.size(); ++j) {
            if(((Component) items.elementAt(j)).style > item.style) {
                insertIdx = j;
                break;
            }
        }
        
        items.insertElementAt(item, insertIdx);
        item.dirty = true;
        view.onShow();
    }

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

    public final Component findItemById(int id) {
        for(int i = 0; i < items.size(); ++i) {
            Component comp;
            if((comp = (Component) items.elementAt(i)).id == id)
                return comp;
        }
        
        return null;
    }
    
    
    public ComponentList() {}

    public static String formatCents(long l) {
        int j = (int) (l % 100L);
        long k = l / 100L;
        StringBuffer stringbuffer;
        (stringbuffer = new StringBuffer()).append(k);
        if(j != 0) {
            stringbuffer.append('.');
            if(j < 10) {
                stringbuffer.append('0');
            }
            stringbuffer.append(j);
        }
        return stringbuffer.toString();
    }

    private static String padThreeDigits(long l) {
        if(l > 99L) {
            return new StringBuffer().append("").append(l).toString();
        }
        if(l > 9L) {
            return new StringBuffer().append("0").append(l).toString();
        } else {
            return new StringBuffer().append("00").append(l).toString();
        }
    }

    public static String formatAmount(long l, boolean withSep) {
        if(l >= 100000000L) {
            long k2 = l / 100000000L;
            long j1 = (l - k2 * 100000000L) / 100000L;
            return new StringBuffer().append(">").append(k2).append(",")
                .append(j1 > 100L ? Long.toString(j1 / 100L) : padThreeDigits(j1))
                .append("M").toString();
        }
        
        if(withSep && l >= 1000000L && l < 100000000L) {
            long j2 = l / 100000L;
            long k1 = (l - j2 * 100000L) / 100L;
            return new StringBuffer().append(j2).append(",").append(padThreeDigits(k1))
                .toString();
        }
        
        if(l >= 100000L && l < 100000000L) {
            long k2 = l / 100000L;
            long j1 = (l - k2 * 100000L) / 100L;
            long modVal = l - k2 * 100000L - j1 * 100L;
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
            return formatCents(l);
        }
    }

    public static String formatPlain(long l) {
        return formatAmount(l, false);
    }

    public static String formatCompact(long l) {
        if(l >= 100000000L) {
            long tens = l / 100000000L;
            long smallVal = (l - tens * 100000000L) / 100000L;
            return new StringBuffer()
                .append(">").append(tens).append((smallVal >= 100L ? new StringBuffer()
                                          .append(",").append(Long.toString(smallVal / 100L))
                                          .toString() : ""))
                .append("M").toString();
        }
        
        if(l >= 10000000L && l < 100000000L) {
            long large = l / 100000L;
            return new StringBuffer().append(large).append("K").toString();
        }
        
        if(l >= 1000000L && l < 10000000L) {
            long largeVal = l / 100000L;
            long dec;
            if((dec = (l - largeVal * 100000L) / 10000L) != 0L)
                return new StringBuffer().append(largeVal).append(",")
                    .append(dec).append("K").toString();
            
            return new StringBuffer().append(largeVal).append("K").toString();
        }
        
        if(l >= 100000L && l < 1000000L) {
            long largeVal = l / 100000L;
            long dec;
            if((dec = (l - largeVal * 100000L) / 1000L) > 9L)
                return new StringBuffer().append(largeVal).append(",")
                    .append(dec).append("K").toString();
            
            if(dec == 0L) {
                return new StringBuffer().append(largeVal).append("K").toString();
            }
            
            return new StringBuffer().append(largeVal).append(",0").append(dec).append("K")
                .toString();
        }
        
        if(l >= 10000L && l < 100000L)
            return new StringBuffer().append("").append(l / 100L).toString();
        else
            return formatCents(l);
    }
}
