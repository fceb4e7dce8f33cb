package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Hashtable;

public final class LayoutReader {
  
    /**
     * 1 means ready, 2 means end of stream or error, 3 means a message with tables, 4 means a
     * message without tables.
     */
    byte state;
   
    byte header;
  
    /**
     * 0 means no tables, 1 means tables not yet read, 2 means tables read or given up.
     */
    private byte tableState;
    /**
     * Input stream.
     */
    private DataInputStream input;
    /**
     * String key and value pairs.
     */
    private Hashtable stringMap = new Hashtable();
    /**
     * Field values by field key.
     */
    private Hashtable fieldMap = new Hashtable();

    /**
     * Create a layout reader.
     *
     * @param reader layout stream
     */
    public LayoutReader( DataInputStream reader ) {

        this.input = reader;

        // Ready to read.
        this.state = 1;
        this.tableState = 0;
    }

    /**
     * Read message header.
     *
     * @return message type or error
     */
    public final byte readHeader() {
        try {

            // Read message tables when exists.
            if ( this.tableState == 1 ) {
                // Tables left unread by the last message are consumed first, so the next header
                // byte is read at the right place.
                this.readTables();
            }

            // Clear tables.
            this.stringMap.clear();
            this.fieldMap.clear();

            // Read header.
            this.header = this.input.readByte();

            // A clear 0x40 bit means tables follow. A set bit means none, and the bit is removed
            // so header holds only the type.
            if ( ( this.header & 0x40 ) == 0 ) {

                this.state = 3;

                // Tables follow.
                this.tableState = 1;

            } else {

                // Clear flag.
                this.header &= ~0x40;

                this.state = 4;

                // No tables.
                this.tableState = 0;
            }
        } catch ( EOFException e ) {
            // End.
            this.state = 2;
        } catch ( Throwable e ) {
            // Broken stream: end.
            this.state = 2;
        }

        // Every read failure, not only end of file, yields state 2.
        return this.state;
    }

    /**
     * Read string from message.
     *
     * @return parsed message value as a string
     */
    public final String readString() {
        try {
            return this.input.readUTF();
        } catch ( Exception e ) {
        }

        // On a failed read, the value methods return null or -1, and a real -1 cannot be told
        // apart from a failure.
        return null;
    }

    /**
     * Read short from message.
     *
     * @return parsed message value as a short
     */
    public final short readShort() {
        try {
            return this.input.readShort();
        } catch ( Exception e ) {
        }

        return -1;
    }

    /**
     * Read byte from message.
     *
     * @return parsed message value as a byte
     */
    public final byte readByte() {
        try {
            return this.input.readByte();
        } catch ( Exception e ) {
        }

        return -1;
    }

    /**
     * Read Rectangle message.
     *
     * @return message rect values
     */
    public final Rectangle readRect() {
        try {
           return new Rectangle( this.input.readShort(),
                                 this.input.readShort(),
                                 this.input.readShort(),
                                 this.input.readShort()
                               );
        } catch ( Exception e ) {
        }

        return null;
    }

    /**
     * Read tables.
     */
    private void readTables() {

        // Load fields.
        try {
            
        	// Delete field map.
            this.fieldMap.clear();
            
            // Clean String tables.
            stringMap.clear();
            
            final byte fieldSize = this.input.readByte();

            // A negative count reads no fields.
            for ( byte i = 0; i < fieldSize; i++ ) {

                // Read field item.
                final byte field;

                // Fields 20 to 23 are shorts stored as decimal text; any other field is a UTF
                // string.
                if ( ( ( field = this.input.readByte() ) >= 20 ) &&
                     ( field <= 23 ) ) {
                    // Get numerical field.
                    this.fieldMap.put( new Byte( field ), new StringBuffer().append( "" ).append( this.input.readShort() ).toString() );
                } else {
                    // Get string field.
                    this.fieldMap.put( new Byte( field ), this.input.readUTF() );
                }
            }
            
        } catch ( Exception e ) {
        	// Drop.
        }

        // Load hastable.
        try {
            
        	// Read mapping size.
            final short mapSize = this.input.readShort();

            // Read pairs.
            for ( short i = 0; i < mapSize; i++ ) {

                // Add key and value mapping.
                this.stringMap.put( this.input.readUTF(),
                							this.input.readUTF()
                						  );
            }

            // Full load of table set.
            this.tableState = 2;
            
        } catch ( Exception e ) {
        	// Drop; the tables are not read again.
            this.tableState = 2;
        }
    }

    /**
     * Return field value.
     *
     * @param reference message field
     *
     * @return field value, or "-1" for a missing numerical field
     */
    public final String getField( final byte reference ) {

        // Load tables order.
        switch ( this.tableState ) {
            // Without tables every field is null, including fields 20 to 23.
            case 0: // No tables.
                return null;
            case 1: // Tables not read yet.
                // Tables are read on first use, from the stream's current position.
                this.readTables();
                break;
            default:
                break;
        }

        // Get numerical values.
        if (( reference >= 20) &&
        	( reference <= 23) ) {
        	
            // Get number values.
            final String number;

            // Get value or default number.
            if ( ( number = (String) this.fieldMap.get( new Byte( reference ) ) ) == null) {
                // A numeric field absent from the tables reads as "-1".
                return "-1";
            } else {
                return number;
            }
        }

        // Get String field.
        return (String) this.fieldMap.get( new Byte( reference ) );
    }

    /**
     * Close reader stream.
     */
    public final void close() {
        try {

            this.fieldMap.clear();
            this.stringMap.clear();
            this.input.close();
        } catch ( Throwable e ) {
        }
    }
}
