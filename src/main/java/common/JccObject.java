/*
 * Abstract base for object types: it carries a name, name hash, indexes and member tables, while
 * subclasses supply member lookup, cast checks, method calls and field access by numeric id.
 */
package common;

import java.util.Hashtable;

public abstract class JccObject {

    public String jcc_name;
    public int nameHash;
    public JccType type;
    public int iLib, iObject;
    // Function and fields names hashtable
    public Hashtable htFields, htMethods, htConst;

    /**
     * Equality rests only on nameHash, which hashCode also uses, so the two stay consistent.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof JccObject)) return false;
        JccObject o = (JccObject) obj;
        if (o.nameHash == this.nameHash)
            return true;
        else
            return false;
    }

    public int hashCode() {
        return 97 * 3 + nameHash;
    }

    /** Initialize hastables (functions, varibles)
     * of objects after compile
     */
    public abstract void initCompileTime();

    public abstract JccVar   getFieldVar(String name);
    public abstract Object   getConstField(String name);
    public abstract JccFunction getFunc(String name);
    
    public abstract boolean CanCastTo(JccObject obj);

    public abstract Object callFunc(int methodId, Object[] args) throws Exception;

    public abstract void   setField(int fieldId, Object value);
    public abstract Object getField(int fieldId);
}
