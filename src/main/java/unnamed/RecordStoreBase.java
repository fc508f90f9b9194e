/*
 * Wraps one RMS record store, opened by name through CalraRel and created if absent, for
 * subclasses that use the public store field. The add, set and enumerate helpers are synchronized
 * on the instance; add and set print record store errors instead of throwing, and deleteIfEmpty
 * ends use by closing the store.
 */
package unnamed;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import calrarel.CalraRel;

public abstract class RecordStoreBase {
    public RecordStore store;

    static {
        CalraRel.classLoaded("ba");
    }

    /**
     * A failed open is printed and leaves store null, so each later call throws
     * NullPointerException.
     */
    public RecordStoreBase(String name) {
        this.store = null;
        try {
            this.store = CalraRel.openRecordStore(name, true, "ba");
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public final void deleteIfEmpty() throws RecordStoreException {
        if(this.store.getNumRecords() == 0) {
            String name = this.store.getName();
            this.store.closeRecordStore();
            CalraRel.deleteRecordStore(name, "ba");
        } else {
            this.store.closeRecordStore();
        }
    }

    /**
     * Returns the new record ID, or -1 for null data or a failed add; RMS IDs start at 1, so -1
     * cannot be a real ID.
     */
    public final synchronized int addRecord(byte[] data) {
        int recordId = -1;

        if(data != null) {
            try {
                recordId = this.store.addRecord(data, 0, data.length);
            } catch (RecordStoreException e) {
                CalraRel.out.println(e);
                e.printStackTrace();
            }
        }
        return recordId;
    }

    public final synchronized void setRecord(int recordId, byte[] data) {
        try {
            this.store.setRecord(recordId, data, 0, data.length);
        } catch (RecordStoreException e) {
            CalraRel.out.println(e);
            e.printStackTrace();
        }
    }

    public final synchronized RecordEnumeration enumerate(RecordComparator comparator) throws RecordStoreNotOpenException {
        return this.store.enumerateRecords(null, comparator, false);
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ba");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
