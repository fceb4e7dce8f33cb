/*
 * Describes one stake level: currency, limit type, blinds and ante, with value equality and a
 * short text form built by describe. The five-argument constructor fills a list entry with an ante
 * of 0. The three-argument constructor takes an ante and fixes currency -1 and limit 2.
 */
package unnamed;

public final class Stakes {
    public long id;
    public byte currency;
    public byte limit;
    public long smallBlind;
    public long bigBlind;
    public final long ante;
    

    public final byte getCurrency() {
        return currency;
    }

    public final long getSmallBlind() {
        return smallBlind;
    }

    public final long getBigBlind() {
        return bigBlind;
    }

    public final long getAnte() {
        return ante;
    }

    public Stakes(long id,
                       byte currency, byte limit,
                       long smallBlind, long bigBlind) {
        this.id = id;
        this.currency = currency;
        this.limit = limit;
        this.smallBlind = smallBlind;
        this.bigBlind = bigBlind;

        ante = 0;
    }

    public Stakes(long ante, long smallBlind, long bigBlind) {
        this.ante = ante;
        this.smallBlind = smallBlind;
        this.bigBlind = bigBlind;
        currency = -1;
        limit = 2;
    }

    public final boolean equals(Object other) {
        // Equality compares only currency, limit and both blinds, so entries that differ only in
        // id or ante are equal.
        if(other != null && other instanceof Stakes) {
            Stakes next = (Stakes) other;
            if(currency == next.currency && limit == next.limit
                && smallBlind == next.smallBlind && bigBlind == next.bigBlind)
                return true;
        }

        return false;
    }

    public final int hashCode() {
        // The hash uses the same four fields as equals, so equal stakes hash alike. The sum may
        // overflow before the int cast, which only changes the hash value.
        return (int) (bigBlind % 31L + smallBlind * 31L
            + currency * 31 * 31 + limit * 31 * 31 * 31);
    }

    public final String describe() {
        StringBuffer sb = new StringBuffer();

        String currencyName;
        String limitName;
        
        switch(currency) {
        case -1:
            currencyName="TNT";
            break;

        case 0:
            currencyName="PM";
            break;

        case 1:
            currencyName="RM";
            break;

        default:
            currencyName=null;
            break;
        }
        
        // Currencies -1, 0 and 1 become "TNT", "PM" and "RM". For example, currency 0, limit 1 and
        // blinds 50 and 100 give "PM, PL " followed by the formatted 50, a slash and the formatted
        // 100.
        sb.append(currencyName).append(',').append(' ');
        
        switch(limit) {
        case 2:
            limitName="NL";
            break;
            
        case 1:
            limitName="PL";
            break;
            
        case 0:
            limitName="L";
            break;
            
        default:
            limitName="Invalid type name!!";
            break;
        }
        
        sb.append(limitName).append(' ')
                .append(ComponentList.formatCents(smallBlind)).append('/')
                .append(ComponentList.formatCents(bigBlind));
        
        return sb.toString();
    }

}
