/*
 * Exposes eleven arithmetic and trigonometry functions to scripts. init(true) builds a descriptor
 * for each overload and stores it twice: in vFunc by numeric id, and in htFuncs by its getSpec()
 * string. callFunction later dispatches on that same id: it unboxes the arguments, runs a local
 * helper and boxes the result. Each descriptor's iFunc, its vFunc slot and its case label in
 * callFunction must stay equal. No objects are provided, so getObject and createObject return
 * null.
 */
package library;

import common.JccFunction;
import common.JccObject;
import common.JccType;

import java.util.Hashtable;

import runtime.JccVoid;

public class mathlib extends BaseLibrary {

    /**
     * Descriptors keyed by getSpec(), so two overloads sharing a name such as abs can both be
     * stored when their specs differ; this stays null until init(true) runs.
     */
    Hashtable htFuncs;
    /**
     * Descriptors indexed by function id, filled only by init(true).
     */
    JccFunction vFunc[];

    public String getName() { return "mathlib"; }

    public String[] requires() {
        // No other library has to be loaded before this one.
        String req[] = new String[0];
        return req;
    }
    
    public String getFuncName(int fid) {
        // Throws NullPointerException before init(true) and ArrayIndexOutOfBoundsException for an
        // id outside 0..10.
        return new String(vFunc[fid].name);
    }

    // object lookup
    public JccObject getObject(String name) {
        return null;
    }

    public JccFunction getFunction(String name) {
        // The key must be the string getSpec() produced at registration, not just the bare name; a
        // call with no matching overload gets null.
        return (JccFunction) htFuncs.get(name);
    }

    public void init(boolean bCompilation) {
        // Tables are built only for compilation; callFunction never reads them, so execution works
        // without them.
        if (bCompilation) {
            htFuncs = new Hashtable();
            
            // Size must equal the number of registrations below, ids 0 to 10.
            vFunc = new JccFunction[11];
            
            JccFunction f;
            
            // abs(int) -> int
            f = new JccFunction("abs", JccType.TYPE_INT, false);
            // Each block fills the vFunc slot, the iFunc id and the argument types, then registers
            // the descriptor; the id must match its case in callFunction.
            vFunc[0] = f;
            f.iFunc = 0;
            f.args = new JccType[1];
            f.args[0] = JccType.TYPE_INT;
            htFuncs.put(f.getSpec(), f);
            
            // abs(float) -> float
            f = new JccFunction("abs", JccType.TYPE_FLOAT, false);
            vFunc[1] = f;
            f.iFunc = 1;
            f.args = new JccType[1];
            f.args[0] = JccType.TYPE_FLOAT;
            htFuncs.put(f.getSpec(), f);
            
            // max(int, int) -> int
            f = new JccFunction("max", JccType.TYPE_INT, false);
            vFunc[2] = f;
            f.iFunc = 2;
            f.args = new JccType[2];
            f.args[0] = JccType.TYPE_INT;
            f.args[1] = JccType.TYPE_INT;
            htFuncs.put(f.getSpec(), f);
            
            // max(float, float) -> float
            f = new JccFunction("max", JccType.TYPE_FLOAT, false);
            vFunc[3] = f;
            f.iFunc = 3;
            f.args = new JccType[2];
            f.args[0] = JccType.TYPE_FLOAT;
            f.args[1] = JccType.TYPE_FLOAT;
            htFuncs.put(f.getSpec(), f);

            // min(int, int) -> int
            f = new JccFunction("min", JccType.TYPE_INT, false);
            vFunc[4] = f;
            f.iFunc = 4;
            f.args = new JccType[2];
            f.args[0] = JccType.TYPE_INT;
            f.args[1] = JccType.TYPE_INT;
            htFuncs.put(f.getSpec(), f);
            
            // min(float, float) -> float
            f = new JccFunction("min", JccType.TYPE_FLOAT, false);
            vFunc[5] = f;
            f.iFunc = 5;
            f.args = new JccType[2];
            f.args[0] = JccType.TYPE_FLOAT;
            f.args[1] = JccType.TYPE_FLOAT;
            htFuncs.put(f.getSpec(), f);

            // sin(float) -> float
            f = new JccFunction("sin", JccType.TYPE_FLOAT, false);
            vFunc[6] = f;
            f.iFunc = 6;
            f.args = new JccType[1];
            f.args[0] = JccType.TYPE_FLOAT;
            htFuncs.put(f.getSpec(), f);
            
            // cos(float) -> float
            f = new JccFunction("cos", JccType.TYPE_FLOAT, false);
            vFunc[7] = f;
            f.iFunc = 7;
            f.args = new JccType[1];
            f.args[0] = JccType.TYPE_FLOAT;
            htFuncs.put(f.getSpec(), f);
            
            // sqrt(float) -> float
            f = new JccFunction("sqrt", JccType.TYPE_FLOAT, false);
            vFunc[8] = f;
            f.iFunc = 8;
            f.args = new JccType[1];
            f.args[0] = JccType.TYPE_FLOAT;
            htFuncs.put(f.getSpec(), f);
            
            // toRadians(float) -> float
            f = new JccFunction("toRadians", JccType.TYPE_FLOAT, false);
            vFunc[9] = f;
            f.iFunc = 9;
            f.args = new JccType[1];
            f.args[0] = JccType.TYPE_FLOAT;
            htFuncs.put(f.getSpec(), f);
            
            // toDegrees(float) -> float
            f = new JccFunction("toDegrees", JccType.TYPE_FLOAT, false);
            vFunc[10] = f;
            f.iFunc = 10;
            f.args = new JccType[1];
            f.args[0] = JccType.TYPE_FLOAT;
            htFuncs.put(f.getSpec(), f);
            
            
        }
    }

    public Object callFunction(int iFunc, Object arglist[]) throws Exception {
        // Arguments arrive boxed, Integer for int and Float for float, and a wrong box throws
        // ClassCastException; an id outside 0..10 falls through to return the void marker.
        switch (iFunc) {
        case 0: // abs(int)
            {
                return new Integer(abs(((Integer)arglist[0]).intValue()));
            }
        case 1: // abs(float)
            {
                return new Float(abs(((Float)arglist[0]).floatValue()));
            }
        case 2: // max(int,int)
            {
                return new Integer(max(((Integer)arglist[0]).intValue(), ((Integer)arglist[1]).intValue()));
            }
        case 3: // max(float,float)
            {
                return new Float(max(((Float)arglist[0]).floatValue(), ((Float)arglist[1]).floatValue()));
            }
        case 4: // min(int,int)
            {
                return new Integer(min(((Integer)arglist[0]).intValue(), ((Integer)arglist[1]).intValue()));
            }
        case 5: // min(float,float)
            {
                return new Float(min(((Float)arglist[0]).floatValue(), ((Float)arglist[1]).floatValue()));
            }
        case 6: // sin(float)
            {
                return new Float(sin(((Float)arglist[0]).floatValue()));                
            }
        case 7: // cos(float)
            {
                return new Float(cos(((Float)arglist[0]).floatValue()));                
            }
        case 8: // sqrt(float)
            {
                return new Float(sqrt(((Float)arglist[0]).floatValue()));  
            }
        case 9: // toRadians(float)
            {
                return new Float(toRadians(((Float)arglist[0]).floatValue()));
            }
        case 10: // toDegrees(float)
            {
                return new Float(toDegrees(((Float)arglist[0]).floatValue()));
            }
        } // switch
        return JccVoid.singleton;
    }

    public JccObject createObject(int iObject) {
        return null; // no objects here...
    }

    /**
     * Negating Integer.MIN_VALUE overflows, so abs(-2147483648) returns -2147483648, while abs(-5)
     * gives 5.
     */
    int abs(int v) {
        if (v < 0) {
            return -v;
        }
        return v;
    }

    /**
     * -0.0f is not less than 0, so it is returned unchanged, as is NaN.
     */
    float abs(float v) {
        if (v < 0) {
            return -v;
        }
        return v;
    }
    
    int max(int a1, int a2) {
        // On a tie the second argument is returned; a NaN comparison is false, so max(NaN, 1)
        // returns 1 but max(1, NaN) returns NaN.
        if (a1 > a2) {
            return a1;
        }
        return a2;
    }
    
    float max(float a1, float a2) {
        if (a1 > a2) {
            return a1;
        }
        return a2;
    }

    int min(int a1, int a2) {
        // Same tie and NaN rule as max: min(NaN, 1) returns 1 and min(1, NaN) returns NaN.
        if (a1 < a2) {
            return a1;
        }
        return a2;
    }
    
    float min(float a1, float a2) {
        if (a1 < a2) {
            return a1;
        }
        return a2;
    }

    /**
     * Computed in double and narrowed to float, so results carry float error: sin(3.1415927f)
     * gives about -8.74e-8 rather than 0.
     */
    float sin(float v) {
        return (float) Math.sin(v);
    }
    
    float cos(float v) {
        return (float) Math.cos(v);
    }
    
    /**
     * Negative input yields NaN rather than an exception, e.g. sqrt(-4) is NaN.
     */
    float sqrt(float v) {
        return (float) Math.sqrt(v);
    }
    
    float toRadians(float v) {
        // Example: toRadians(180) returns about 3.1415927.
        return (float) Math.toRadians(v);
    }
    
    float toDegrees(float v) {
        // Example: toDegrees(1) returns about 57.29578.
        return (float) Math.toDegrees(v);
    }

}
