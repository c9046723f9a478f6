/*
 * Collects Poly factors and multiplies them left to right. With no factors, toPoly throws
 * NoSuchElementException; with one factor, it returns that same Poly object.
 */
import java.util.ArrayList;
import java.util.Iterator;

public class Term {
    private final ArrayList<Poly> terms = new ArrayList<>();

    public void addFactor(Poly poly) {
        terms.add(poly);
    }

    public Poly toPoly() {
        Iterator<Poly> iter = terms.iterator();
        Poly pol = iter.next();
        while (iter.hasNext()) {
            pol = Poly.Poly_mul(pol, iter.next());
        }
        return pol;
    }
}
