import java.math.BigInteger;
import java.util.HashMap;

// Expr   → [ + | - ] Term | Expr + Term | Expr - Term

public class Expr {

    /**
     * Keyed by Poly, which keeps Object's equals and hashCode, so each parsed term is its own key
     * and equal terms each count.
     */
    private final HashMap<Poly, Integer> exprs = new HashMap<Poly, Integer>();

    public void addTerm(Poly poly, int sign) {
        exprs.put(poly, sign);
    }

    public Poly toPoly() {
        Poly pol = new Poly();
        // Starts from 0 so an Expr with no terms still gives a valid Poly.
        pol.add(BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, "0");
        for (Poly now : exprs.keySet()) {
            if (exprs.get(now) == -1) {
                pol.Poly_sub(now);
            } else {
                pol.Poly_add(now);
            }
        }
        return pol;
    }

}
