package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {

    public final Hashtable cache;
    public RecordStore dictStore;
    public RecordStore bodyStore;
    public RecordStore bugStore;
    public byte[] settings;

    public RecordStorage() {
        this.cache = new Hashtable();
        try {
            this.openStores();
            RecordEnumeration enumObj = this.dictStore.enumerateRecords(null, null, false);
            while (enumObj.hasNextElement()) {
                byte[] record = enumObj.nextRecord();
                DataInputStream reader = new DataInputStream(new ByteArrayInputStream(record));
                String key = reader.readUTF();
                int index = reader.readInt();
                reader.close();
                if ("BUGREPORT" == key) {
                    this.bodyStore.setRecord(index, new byte[0], 0, 0);
                }
                byte[] imageData = this.bodyStore.getRecord(index);
                this.cache.put(key, imageData);
            }
        } catch (Throwable exception) {
        }
        try {
            try {
                this.settings = this.bugStore.getRecord(1);
            } catch (Throwable e) {
                this.bugStore.addRecord(null, 0, 0);
            }

        } catch (Throwable exception) {
        }

    }

    public final void openStores() throws RecordStoreException {
        this.dictStore = RecordStore.openRecordStore("MoPo_DICT", true);
        this.bodyStore = RecordStore.openRecordStore("MoPo_BODY", true);
        this.bugStore = RecordStore.openRecordStore("MoPo_BUG", true);
    }
}
