/*
 * Lets scripts store, read and delete byte records in MIDP record stores, each store named by the
 * recid string. init(true) registers three descriptors by getSpec() string and id. callFunction
 * converts between the script's arrays of boxed Integers and real byte arrays around the helpers.
 * Each helper opens the store, does one operation and closes it in a finally block, so no store
 * stays open between calls.
 */
package library;

import common.JccFunction;
import common.JccObject;
import common.JccType;

import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import runtime.JccVoid;

public class rmslib extends BaseLibrary {
    
    JccFunction vFunc[];
    Hashtable htFuncs;
    /**
     * Nothing is put here, so after init(true) getObject returns null for every name.
     */
    Hashtable htObjects;
    
    public String getName() { return "rmslib"; }
    
    public String[] requires() {
        String req[] = new String[0];
        return req;
    }
    
    public String getFuncName(int fid) {
        return new String(vFunc[fid].name);
    }
    
    // object lookup
    public JccObject getObject(String name) {
        return (JccObject) htObjects.get(name);
    }
    
    public JccFunction getFunction(String name) {
        return (JccFunction) htFuncs.get(name);
    }
    
    public JccObject createObject(int iObject) {
        return null; // no objects here...
    }
    
    public void init(boolean bCompilation) {
        if (bCompilation) {
            htFuncs = new Hashtable();
            htObjects = new Hashtable();
            
            vFunc = new JccFunction[3];
            JccFunction f;
            
            // int rmsWrite(String recid, byte[] data)
            f = new JccFunction("rmsWrite", JccType.TYPE_INT, false);
            vFunc[0] = f;
            f.iFunc = 0;
            f.args = new JccType[2];
            f.args[0] = JccType.TYPE_STRING;
            f.args[1] = JccType.TYPE_BYTE_A;
            htFuncs.put(f.getSpec(), f);
            
            // byte[] rmsRead(String recid, int index)
            f = new JccFunction("rmsRead", JccType.TYPE_BYTE_A, false);
            vFunc[1] = f;
            f.iFunc = 1;
            f.args = new JccType[2];
            f.args[0] = JccType.TYPE_STRING;
            f.args[1] = JccType.TYPE_INT;
            htFuncs.put(f.getSpec(), f);
            
            // void deleteRecord(String recid, int index)
            f = new JccFunction("deleteRecord", JccType.TYPE_VOID, false);
            vFunc[2] = f;
            f.iFunc = 2;
            f.args = new JccType[2];
            f.args[0] = JccType.TYPE_STRING;
            f.args[1] = JccType.TYPE_INT;
            htFuncs.put(f.getSpec(), f);
         
        }
    }
    
    public Object callFunction(int iFunc, Object[] arglist) throws Exception {
        switch (iFunc) {
        case 0: { // int rmsWrite(String recid, byte[] data)
            // Script byte arrays arrive as Object[] of Integer; byteValue keeps the low 8 bits, so
            // 200 is stored as -56 and 256 as 0.
            Object boxed[] = (Object[]) arglist[1];
            byte[] data = new byte[boxed.length];
            for (int i=0; i < data.length; i++) {
                data[i] = ((Integer)boxed[i]).byteValue();
            }
            // Returns the record id that addRecord assigned, which later reads and deletes need.
            return new Integer(rmsWrite((String)arglist[0], data));
        }
        case 1: { // byte[] rmsRead(String recid, int index)
            // The index is the record id returned by an earlier rmsWrite.
            byte[] data = rmsRead((String)arglist[0], (Integer)arglist[1]);
            // Bytes come back signed: a stored 0xC8 reads as Integer -56, not 200.
            Integer[] result = new Integer[data.length];
            for (int i=0; i < result.length; i++)
                result[i] = new Integer(data[i]);
            return result;
        }
        case 2: { // void deleteRecord(String recid, int index)
            deleteRecord((String)arglist[0], (Integer)arglist[1]);
            return JccVoid.singleton;
        }
        }
        return JccVoid.singleton;
    }
    
    public int rmsWrite(String recid, byte[] data) throws Exception {
        // true creates the store when absent, so the first write to a new name succeeds.
        RecordStore rs = RecordStore.openRecordStore(recid, true);
        int index;
        try {
            index = rs.addRecord(data, 0, data.length);
        } finally {
            // Closing in finally releases the store even when addRecord throws.
            rs.closeRecordStore();
        }
        return index;
    }
    
    public byte[] rmsRead(String recid, int index) throws Exception {
        // false makes a missing store throw RecordStoreNotFoundException instead of creating an
        // empty one.
        RecordStore rs = RecordStore.openRecordStore(recid, false);
        byte[] data;
        try {
            data = rs.getRecord(index);
        } finally {
            rs.closeRecordStore();
        }
        return data;
    }

    public void deleteRecord(String recid, int index) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(recid, false);
        try {
            // Record ids are not reused, so a later rmsRead of this id throws
            // InvalidRecordIDException.
            rs.deleteRecord(index);
        } finally {
            rs.closeRecordStore();
        }
    }
    
}
