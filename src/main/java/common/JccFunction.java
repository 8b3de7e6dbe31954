/*
 * Describes a function by name, return type and argument types, plus either native library indexes
 * or its bytecode, and builds a signature string from the argument types in a JVM-style descriptor
 * form.
 */
package common;

public class JccFunction {
    public String name;
    public JccType type;
    public JccType[] args;
    public boolean bNative;
    public int iLib;
    public int iFunc;

    public byte[] code;

    public JccFunction(String name, JccType type, boolean bNative) {
        this.name = name;
        this.type = type;
        this.bNative = bNative;
    }

    /* Declaration: function foo(arg1, arg2, arg3)
     * Specification: function foo(III)
     */
    private String spec = "";
    /**
     * Built on the first call and cached in spec; args must be set before that call.
     */
    public String getSpec() {
        if (spec.length() == 0)
            spec = getSpec(name, args);
        return spec;
    }
    /**
     * Appends one code per argument inside parentheses: for int, int[][], String the name foo
     * becomes foo(I[[ILjava/lang/String;). Each array level adds a bracket while walking
     * arrayItems down to the element type, whose simple code is kept along the chain. Object types
     * add L, the object's jcc_name and a semicolon; an unknown simple code adds ERROR.
     */
    public static String getSpec(String s, JccType[] args) {
        s += "(";
        for (int i = 0; i < args.length; i++) {
            JccType arg = args[i];
            if (arg.kind == JccConst.TT_ARRAY) {
                while (arg.arrayItems != null) {
                    s += "[";
                    arg = arg.arrayItems;
                }
            }

            if (arg.simple != -1) {
                if (arg.simple == JccConst.TS_INT) {
                    s += "I";
                } else if (arg.simple == JccConst.TS_SHORT) {
                    s += "S";
                } else if (arg.simple == JccConst.TS_CHAR) {
                    s += "C";
                } else if (arg.simple == JccConst.TS_BYTE) {
                    s += "B";
                } else if (arg.simple == JccConst.TS_BOOL) {
                    s += "Z";
                } else if (arg.simple == JccConst.TS_FLOAT) {
                    s += "F";
                } else if (arg.simple == JccConst.TS_STRING) {
                    s += "Ljava/lang/String;";
                } else {
                    s += "ERROR";
                }
            } else if (arg.obj != null) {
                s += "L" + arg.obj.jcc_name + ";";
            }
        }
        s += ")";

        return s;
    }
}
