/*
 * Pairs a trig exponent map with the sign, 1 or -1, that Coefficient.mymul accumulates while
 * merging.
 */
import java.math.BigInteger;
import java.util.LinkedHashMap;

public class Number {
    
    private LinkedHashMap<Poly, BigInteger> map;
    private int op;
    
    public Number(LinkedHashMap<Poly, BigInteger> map, int op) {
        this.map = map;
        this.op = op;
    }
    public LinkedHashMap<Poly, BigInteger> getmap() {
        return map;
    }
    
    public int getop() {
        return op;
    }
    
}
