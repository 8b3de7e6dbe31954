package library;

import common.JccFunction;
import common.JccObject;
import common.JccType;

import java.util.Hashtable;

import runtime.JccVoid;

/**
 * Exposes integer and float math functions to scripts. Each function's slot in vFunc, its iFunc
 * and its case in callFunction must all use the same number.
 */
public class mathlib extends BaseLibrary {

    Hashtable htFuncs;
    JccFunction vFunc[];

    public String getName() { return "mathlib"; }

    public String[] requires() {
        String req[] = new String[0];
        return req;
    }
    
    /**
     * fid is an iFunc value such as 0 to 10. It is only valid after a compile-time init has filled
     * vFunc.
     */
    public String getFuncName(int fid) {
        return new String(vFunc[fid].name);
    }

    // object lookup
    public JccObject getObject(String name) {
        return null;
    }

    /**
     * The name looked up is the key made by getSpec, not the bare function name. Before a
     * compile-time init, htFuncs is null.
     */
    public JccFunction getFunction(String name) {
        return (JccFunction) htFuncs.get(name);
    }

    /**
     * Tables are built only when bCompilation is true. A runtime-only init leaves them unset, so
     * callFunction here relies only on iFunc.
     */
    public void init(boolean bCompilation) {
        if (bCompilation) {
            htFuncs = new Hashtable();
            
            // The size must match the number of registrations below: eleven, numbered 0 to 10.
            vFunc = new JccFunction[11];
            
            JccFunction td;
            
            // abs(int) -> int
            td = new JccFunction("abs", JccType.TYPE_INT, false);
            vFunc[0] = td;
            td.iFunc = 0;
            td.args = new JccType[1];
            td.args[0] = JccType.TYPE_INT;
            // Both abs overloads share the name "abs". They are kept apart only by the spec
            // string, which covers more than the name.
            htFuncs.put(td.getSpec(), td);
            
            // abs(float) -> float
            td = new JccFunction("abs", JccType.TYPE_FLOAT, false);
            vFunc[1] = td;
            td.iFunc = 1;
            td.args = new JccType[1];
            td.args[0] = JccType.TYPE_FLOAT;
            htFuncs.put(td.getSpec(), td);
            
            // max(int, int) -> int
            td = new JccFunction("max", JccType.TYPE_INT, false);
            vFunc[2] = td;
            td.iFunc = 2;
            td.args = new JccType[2];
            td.args[0] = JccType.TYPE_INT;
            td.args[1] = JccType.TYPE_INT;
            htFuncs.put(td.getSpec(), td);
            
            // max(float, float) -> float
            td = new JccFunction("max", JccType.TYPE_FLOAT, false);
            vFunc[3] = td;
            td.iFunc = 3;
            td.args = new JccType[2];
            td.args[0] = JccType.TYPE_FLOAT;
            td.args[1] = JccType.TYPE_FLOAT;
            htFuncs.put(td.getSpec(), td);

            // min(int, int) -> int
            td = new JccFunction("min", JccType.TYPE_INT, false);
            vFunc[4] = td;
            td.iFunc = 4;
            td.args = new JccType[2];
            td.args[0] = JccType.TYPE_INT;
            td.args[1] = JccType.TYPE_INT;
            htFuncs.put(td.getSpec(), td);
            
            // min(float, float) -> float
            td = new JccFunction("min", JccType.TYPE_FLOAT, false);
            vFunc[5] = td;
            td.iFunc = 5;
            td.args = new JccType[2];
            td.args[0] = JccType.TYPE_FLOAT;
            td.args[1] = JccType.TYPE_FLOAT;
            htFuncs.put(td.getSpec(), td);

            // sin(float) -> float
            td = new JccFunction("sin", JccType.TYPE_FLOAT, false);
            vFunc[6] = td;
            td.iFunc = 6;
            td.args = new JccType[1];
            td.args[0] = JccType.TYPE_FLOAT;
            htFuncs.put(td.getSpec(), td);
            
            // cos(float) -> float
            td = new JccFunction("cos", JccType.TYPE_FLOAT, false);
            vFunc[7] = td;
            td.iFunc = 7;
            td.args = new JccType[1];
            td.args[0] = JccType.TYPE_FLOAT;
            htFuncs.put(td.getSpec(), td);
            
            // sqrt(float) -> float
            td = new JccFunction("sqrt", JccType.TYPE_FLOAT, false);
            vFunc[8] = td;
            td.iFunc = 8;
            td.args = new JccType[1];
            td.args[0] = JccType.TYPE_FLOAT;
            htFuncs.put(td.getSpec(), td);
            
            // toRadians(float) -> float
            td = new JccFunction("toRadians", JccType.TYPE_FLOAT, false);
            vFunc[9] = td;
            td.iFunc = 9;
            td.args = new JccType[1];
            td.args[0] = JccType.TYPE_FLOAT;
            htFuncs.put(td.getSpec(), td);
            
            // toDegrees(float) -> float
            td = new JccFunction("toDegrees", JccType.TYPE_FLOAT, false);
            vFunc[10] = td;
            td.iFunc = 10;
            td.args = new JccType[1];
            td.args[0] = JccType.TYPE_FLOAT;
            htFuncs.put(td.getSpec(), td);
            
            
        }
    }

    /**
     * arglist must already hold boxed values matching the registered argument types: an Integer
     * for int and a Float for float. Any other type fails the cast with a ClassCastException.
     */
    public Object callFunction(int iFunc, Object arglist[]) throws Exception {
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
        // Reached for any iFunc outside 0 to 10.
        return JccVoid.singleton;
    }

    public JccObject createObject(int iObject) {
        return null; // no objects here...
    }

    int abs(int v) {
        if (v < 0) {
            return -v;
        }
        return v;
    }

    float abs(float v) {
        if (v < 0) {
            return -v;
        }
        return v;
    }
    
    int max(int a1, int a2) {
        if (a1 > a2) {
            return a1;
        }
        return a2;
    }
    
    /**
     * If a1 > a2 is false, a2 is returned. So with equal values the second argument comes back.
     */
    float max(float a1, float a2) {
        if (a1 > a2) {
            return a1;
        }
        return a2;
    }

    int min(int a1, int a2) {
        if (a1 < a2) {
            return a1;
        }
        return a2;
    }
    
    /**
     * If a1 < a2 is false, a2 is returned. So for min(2, 2) the second argument comes back.
     */
    float min(float a1, float a2) {
        if (a1 < a2) {
            return a1;
        }
        return a2;
    }

    /**
     * The float is widened to double for Math, then narrowed back. The result therefore carries
     * only float precision.
     */
    float sin(float v) {
        return (float) Math.sin(v);
    }
    
    float cos(float v) {
        return (float) Math.cos(v);
    }
    
    float sqrt(float v) {
        return (float) Math.sqrt(v);
    }
    
    /**
     * Example: toRadians(180) gives about 3.1415927 after narrowing to float.
     */
    float toRadians(float v) {
        return (float) Math.toRadians(v);
    }
    
    float toDegrees(float v) {
        return (float) Math.toDegrees(v);
    }

}
