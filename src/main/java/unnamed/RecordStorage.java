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
        RecordEnumeration enumObj = null;
        try {
            this.open();
            enumObj = this.index.enumerateRecords(null, null, false);
            while (enumObj.hasNextElement()) {
                byte[] record = enumObj.nextRecord();
                DataInputStream reader = new DataInputStream(new ByteArrayInputStream(record));
                String key = reader.readUTF();
                int index = reader.readInt();
                reader.close();
                if ("BUGREPORT".equals(key)) {
                    this.bodies.setRecord(index, new byte[0], 0, 0);
                }
                byte[] imageData = this.bodies.getRecord(index);
                this.records.put(key, imageData != null ? imageData : new byte[0]);
            }
        } catch (Throwable exception) {
        }
        if (enumObj != null) {
            enumObj.destroy();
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
