/*
 * Numeric codes for type kinds (TT_, stored in JccType.kind) and simple types (TS_, stored in
 * JccType.simple, where objects use -1).
 */
package common;

public interface JccConst {

    final static int  TT_SIMPLE  = 1,
                    TT_ARRAY   = 2,
                    TT_OBJECT  = 3;

    final static int  TS_INT     = 20,
                    TS_BOOL    = 21,
                    TS_CHAR    = 24,
                    TS_BYTE    = 23,
                    TS_STRING  = 22,
                    TS_VOID    = 19,
                    TS_SHORT   = 25,
                    TS_FLOAT   = 26;
}
