/*
 * A network task that turns a one-byte message type into a packet on the given link. Types 24, 25
 * and 30 write their long value as the body and then fall through to sending; the other listed
 * types send an empty body; any unlisted type sends nothing.
 */
package unnamed;

public final class TypedMessage
    implements NetworkTask
{

    public TypedMessage(byte type)
    {
        this(type, 0L);
    }

    public TypedMessage(byte messageType, long value)
    {
        type = messageType;
        this.value = value;
    }

    public final void execute(SocketLink connection)
    {
        DataWriter connector = new DataWriter();
        switch(type)
        {
        default:
            break;

        case 24: // '\030'
        case 25: // '\031'
        case 30: // '\036'
            connector.writeLong(value);
            // fall through

        case 13: // '\r'
        case 14: // '\016'
        case 15: // '\017'
        case 16: // '\020'
        case 17: // '\021'
        case 27: // '\033'
        case 28: // '\034'
        case 29: // '\035'
        case 31: // '\037'
        case 33: // '!'
        case 36: // '$'
        case 37: // '%'
        case 49: // '1'
            // The packet is tagged with the same type byte that chose its body.
            connection.enqueue(connector.toPacket(type));
            break;
        }
    }

    private final byte type;

    private final long value;
}
