/*
 * Opens three record stores and loads an in-memory table from them. Each index record holds a
 * string key and the id of a body record, and the key maps to that body's bytes. A failure while
 * loading stops it silently but keeps the entries read so far. The bug store's first record is
 * read into bugReport, or an empty record is added when it cannot be read.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {

    public final Hashtable records;
    public RecordStore index;
    public RecordStore bodies;
    public RecordStore bugStore;
    public byte[] bugReport;

    public RecordStorage() {
        this.records = new Hashtable();
        RecordEnumeration enumeration = null;
        try {
            this.open();
            enumeration = this.index.enumerateRecords(null, null, false);
            while (enumeration.hasNextElement()) {
                byte[] record = enumeration.nextRecord();
                DataInputStream reader = new DataInputStream(new ByteArrayInputStream(record));
                String key = reader.readUTF();
                int bodyId = reader.readInt();
                reader.close();
                // A stored BUGREPORT body is wiped before loading, so that key always loads as an
                // empty array.
                if ("BUGREPORT".equals(key)) {
                    this.bodies.setRecord(bodyId, new byte[0], 0, 0);
                }
                byte[] body = this.bodies.getRecord(bodyId);
                // getRecord returns null for a record with no data, so empty bodies become
                // zero-length arrays.
                this.records.put(key, body != null ? body : new byte[0]);
            }
        } catch (Throwable exception) {
        }
        if (enumeration != null) {
            enumeration.destroy();
        }
        try {
            try {
                this.bugReport = this.bugStore.getRecord(1);
            } catch (Throwable e) {
                this.bugStore.addRecord(null, 0, 0);
            }

        } catch (Throwable exception) {
        }

    }

    public final void open() throws RecordStoreException {
        this.index = RecordStore.openRecordStore("MoPo_DICT", true);
        this.bodies = RecordStore.openRecordStore("MoPo_BODY", true);
        this.bugStore = RecordStore.openRecordStore("MoPo_BUG", true);
    }
}
