/*
 * Pairs a variable name with its type; iNum is left unset here.
 */
package common;

public class JccVar {
    public String name;
    public JccType type;
    public int iNum;

    public JccVar(String name, JccType type) {
        this.name = name;
        this.type = type;
    }
}
