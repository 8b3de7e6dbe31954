/*
 * Describes a type as a chain: an array type links through arrayItems to a type with one fewer
 * dimension, ending in a simple type or an object type. Shared constants cover the simple types
 * and their one-dimensional arrays. Equality and hashing walk the whole chain, so two separately
 * built types of the same shape compare equal.
 */
package common;

public class JccType {
    public static JccType
        TYPE_INT = new JccType(JccConst.TS_INT, 0),
        TYPE_BOOL = new JccType(JccConst.TS_BOOL, 0),
        TYPE_BYTE = new JccType(JccConst.TS_BYTE, 0),
        TYPE_CHAR = new JccType(JccConst.TS_CHAR, 0),
        TYPE_SHORT = new JccType(JccConst.TS_SHORT, 0),
        TYPE_VOID = new JccType(JccConst.TS_VOID, 0),
        TYPE_STRING = new JccType(JccConst.TS_STRING, 0),
        TYPE_FLOAT = new JccType(JccConst.TS_FLOAT, 0),

        TYPE_INT_A = new JccType(JccConst.TS_INT, 1),
        TYPE_BOOL_A = new JccType(JccConst.TS_BOOL, 1),
        TYPE_BYTE_A = new JccType(JccConst.TS_BYTE, 1),
        TYPE_CHAR_A = new JccType(JccConst.TS_CHAR, 1),
        TYPE_SHORT_A = new JccType(JccConst.TS_SHORT, 1),
        TYPE_VOID_A = new JccType(JccConst.TS_VOID, 1),
        TYPE_STRING_A = new JccType(JccConst.TS_STRING, 1),
        TYPE_FLOAT_A = new JccType(JccConst.TS_FLOAT, 1)
        ;

    /**
     * kind is a TT_ code; simple is a TS_ code, or -1 for object types, and keeps its value on
     * every level of an array chain.
     */
    public int kind, simple;
    public JccObject obj;
    public JccType arrayItems;

    // JccConst.TS_INT, JccConst.TS_BYTE, JccConst.TS_CHAR, etc
    // dimensions
    public JccType(int simpleType, int dimensions) {
        // Each level recurses with one dimension less; dimensions 2 gives array, array, simple,
        // with simple set on all three levels.
        this.simple = simpleType;
        if (dimensions > 0) {
            this.kind = JccConst.TT_ARRAY;
            this.arrayItems = new JccType(simpleType, dimensions - 1);
        } else {
            this.kind = JccConst.TT_SIMPLE;
            this.simple = simpleType;
            this.arrayItems = null;
        }
    }

    // Obj
    // dimensions
    public JccType(JccObject obj, int dimensions) {
        this.simple = -1;
        this.obj = obj;
        if (dimensions > 0) {
            this.kind = JccConst.TT_ARRAY;
            this.arrayItems = new JccType(obj, dimensions - 1);
        } else {
            this.kind = JccConst.TT_OBJECT;
            this.simple = -1;
            this.obj = obj;
            this.arrayItems = null;
        }
    }

    // Type
    // dimensions
    public JccType(JccType type, int dimensions) {
        // Adds dimensions on top of an existing type: at zero it copies kind and reuses the same
        // arrayItems chain, so wrapping an int array once gives a two-level array whose innermost
        // link is shared with the original.
        this.simple = type.simple;
        this.obj = type.obj;
        if (dimensions > 0) {
            this.kind = JccConst.TT_ARRAY;
            this.arrayItems = new JccType(type, dimensions - 1);
        } else {
            this.kind = type.kind;
            this.simple = type.simple;
            this.arrayItems = type.arrayItems;
        }
    }

    /**
     * For TYPE_INT: start at 3, then 11*3+1 = 34, 11*34+20 = 394, then 4334 and 47674 since obj
     * and arrayItems are null.
     */
    public int hashCode() {
        int hash = 3;
        hash = 11 * hash + this.kind;
        hash = 11 * hash + this.simple;
        hash = 11 * hash + (this.obj != null ? this.obj.hashCode() : 0);
        hash = 11 * hash + (this.arrayItems != null ? this.arrayItems.hashCode() : 0);
        return hash;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof JccType)) return false;
        JccType t = (JccType)obj;

        if (!(t.kind == this.kind)) return false;
        if (!(t.simple == this.simple)) return false;
        // arrayItems and obj must each be both null or both present and equal; objects compare by
        // nameHash.
        if (!(t.arrayItems != null && this.arrayItems != null &&
              t.arrayItems.equals(this.arrayItems) ||
              t.arrayItems == null && this.arrayItems == null))
            return false;
        if (!(t.obj != null && this.obj != null && t.obj.equals(this.obj) ||
              t.obj == null && this.obj == null))
            return false;

        return true;
    }
}
