package unnamed;

public final class LedgerEntry {
    public long timestamp;
    public byte type;
    public byte direction;
    public long amount;
    public long balance;
    public final long accountId;
    

    public final byte getType() {
        return type;
    }

    public final long getAmount() {
        return amount;
    }

    public final long getBalance() {
        return balance;
    }

    public final long getAccountId() {
        return accountId;
    }

    public LedgerEntry(long timestamp,
                       byte type, byte direction,
                       long amount, long balance) {
        this.timestamp = timestamp;
        this.type = type;
        this.direction = direction;
        this.amount = amount;
        this.balance = balance;

        accountId = 0;
    }

    public LedgerEntry(long accountId, long amount, long balance) {
        this.accountId = accountId;
        this.amount = amount;
        this.balance = balance;
        type = -1;
        direction = 2;
    }

    public final boolean equals(Object other) {
        if(other != null && other instanceof LedgerEntry) {
            LedgerEntry next = (LedgerEntry) other;
            if(type == next.type && direction == next.direction
                && amount == next.amount && balance == next.balance)
                return true;
        }

        return false;
    }

    public final int hashCode() {
        return (int) (balance % 31L + amount * 31L
            + type * 31 * 31 + direction * 31 * 31 * 31);
    }

    public final String describe() {
        StringBuffer sb = new StringBuffer();

        String typeName;
        String directionName;
        
        switch(type) {
        case -1:
            typeName="TNT";
            break;

        case 0:
            typeName="PM";
            break;

        case 1:
            typeName="RM";
            break;

        default:
            typeName=null;
            break;
        }
        
        sb.append(typeName).append(',').append(' ');
        
        switch(direction) {
        case 2:
            directionName="NL";
            break;
            
        case 1:
            directionName="PL";
            break;
            
        case 0:
            directionName="L";
            break;
            
        default:
            directionName="Invalid type name!!";
            break;
        }
        
        sb.append(directionName).append(' ')
                .append(ComponentList.formatCents(amount)).append('/')
                .append(ComponentList.formatCents(balance));
        
        return sb.toString();
    }

}
