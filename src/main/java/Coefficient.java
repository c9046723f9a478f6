/*
 * Represents one product term, cc·x^poX·y^poY·z^poZ times powers of sin and cos of Poly arguments,
 * and supplies the algebra on it: multiplication, the trig part of a derivative, printing, and
 * identity-based simplification. Each trig map goes from an argument to its exponent. Two
 * arguments that match directly or in negated form are treated as the same function, with sin
 * picking up a sign because it is odd and cos unchanged because it is even. trymerge, with
 * splitShared, mergeIntoOne and improveOne, rewrites pairs of terms into shorter sums using
 * sin²+cos²=1 and double-angle rules.
 */
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Coefficient {
    /**
     * Exponents of x, y and z; mul adds them, and trymerge and fit only combine terms whose three
     * exponents are equal.
     */
    private BigInteger poX;
    private BigInteger poY;
    private BigInteger poZ;
    /**
     * Integer coefficient of the whole term; mul returns an all-zero term when either side's cc is
     * zero.
     */
    private BigInteger cc;
    /**
     * Maps each sin argument to its exponent; a zero exponent may stay until simple removes it,
     * and printFactor and toSinDiff skip such entries.
     */
    private LinkedHashMap<Poly, BigInteger> poSin;
    private LinkedHashMap<Poly, BigInteger> poCos;
    
    /**
     * Removes at most one entry with exponent zero and returns true if it did; returning right
     * after remove keeps the for-each iterator from moving over a changed map, so simple calls it
     * until it returns false.
     */
    public boolean simsc(LinkedHashMap<Poly, BigInteger> sc) {
        for (Poly x:sc.keySet()) {
            if (sc.get(x).equals(BigInteger.ZERO)) {
                sc.remove(x);
                return true;
            }
        }
        return false;
    }
    
    public void simple() {
        while (true) {
            if (!simsc(poSin)) break;
        }
        while (true) {
            if (!simsc(poCos)) break;
        }
    }
    
    public void doubleAngle() {
        BigInteger zero = BigInteger.ZERO;
        BigInteger two = BigInteger.TWO;
        // Each pass rewrites one pair sin(a)^n·cos(a)^n into sin(2a)^n/2^n, using
        // sin(2a)=2sin(a)cos(a) and cos(-a)=cos(a); after a change both loops restart because the
        // maps were modified under their iterators.
        while (true) {
            boolean done = false;
            for (Poly x:poSin.keySet()) {
                for (Poly y:poCos.keySet()) {
                    if ((x.equals(y) || x.equals_reverse(y)) && poSin.get(x).equals(poCos.get(y))) {
                        BigInteger v = zero;
                        BigInteger e = cc;
                        // v counts the factors of two in cc, and the rewrite needs cc divisible by
                        // 2^n so the coefficient stays an integer. Example: 12·sin(x)^2·cos(x)^2
                        // has v=2 and n=2, so cc becomes 3 and the term becomes 3·sin(2x)^2.
                        while (e.mod(two).equals(zero)) {
                            e = e.divide(two);
                            v = v.add(BigInteger.ONE);
                        }
                        // Too few factors of two: keep this pair and try the next cos key.
                        if (v.compareTo(poSin.get(x)) < 0) continue;
                        done = true;
                        for (int i = 0; i < poSin.get(x).intValue(); i++) {
                            cc = cc.divide(two);
                        }
                        Poly xx = x.Poly_mulc(two);
                        // The doubled argument keeps the exponent n, and the cos key is dropped
                        // because its power has been absorbed.
                        poSin.put(xx, poSin.get(x));
                        poSin.remove(x);
                        poCos.remove(y);
                        break;
                    }
                }
                if (done) break;
            }
            if (!done) break;
        }
    }
    
    /**
     * Splits two powers of the same function, x^cx and y^cy over equal or negated arguments, into
     * x's remainder, y's remainder and the shared power min(cx, cy), added to the result in that
     * order; op 1 means sin and any other value cos. Example: sin(a)^3 and sin(-a)^1 give
     * -sin(a)^2, 1 and sin(-a)^1. Arguments that do not match give a single zero-coefficient
     * factor.
     */
    public Poly splitShared(Poly x, Poly y, BigInteger cx, BigInteger cy, int op) {
        BigInteger zero = BigInteger.ZERO;
        Poly result = new Poly();
        Poly factorx = new Poly();
        factorx.myclone(x);
        Poly factory = new Poly();
        factory.myclone(y);
        Coefficient ux = new Coefficient(zero, zero, zero, "1");
        Coefficient uy = new Coefficient(zero, zero, zero, "1");
        Coefficient pubfac = new Coefficient(zero, zero, zero, "1");
        boolean eq = x.equals(y), eqr = x.equals_reverse(y);
        if (eq | eqr) {
            if (cx.compareTo(cy) > 0) {
                if (op == 1) {
                    ux.poSin.put(factorx, cx.subtract(cy));
                    pubfac.poSin.put(factory, cy);
                    // An odd shared power of sin over a negated argument flips the sign.
                    if (eqr && cy.mod(BigInteger.TWO).equals(BigInteger.ONE)) { // sin(-a) = -sin(a) cos(-a) = cos(a)
                        ux.reverse();
                    }
                } else {
                    ux.poCos.put(factorx, cx.subtract(cy));
                    pubfac.poCos.put(factory, cy);
                }
            }
            else {
                // Here cx ≤ cy, so the shared power is taken in x's form and any sign from an odd
                // power moves to y's remainder; when cx equals cy, y's remainder stays the
                // constant 1.
                if (op == 1) {
                    if (cy.compareTo(cx) > 0) {
                        uy.poSin.put(factory, cy.subtract(cx));
                    }
                    pubfac.poSin.put(factorx, cx);
                    if (eqr && cx.mod(BigInteger.TWO).equals(BigInteger.ONE)) {
                        uy.reverse();
                    }
                } else {
                    if (cy.compareTo(cx) > 0) {
                        uy.poCos.put(factory, cy.subtract(cx));
                    }
                    pubfac.poCos.put(factorx, cx);
                }
            }
            result.addFactor(ux);
            result.addFactor(uy);
            result.addFactor(pubfac);
        } else {
            Coefficient re = new Coefficient(zero, zero, zero, "0");
            result.addFactor(re);
        }
        return result;
    }
    
    /**
     * Builds a term with coefficient 1 that holds only the sin (op 1) or cos factor of a copy of
     * x, with the exponent x has in tis.
     */
    public Coefficient diffFactor(LinkedHashMap<Poly, BigInteger> tis, Poly x, int op) {
        Poly ai = new Poly();
        ai.myclone(x);
        Coefficient u = new Coefficient(BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, "1");
        if (op == 1) {
            u.poSin.put(ai, tis.get(x));
        } else {
            u.poCos.put(ai, tis.get(x));
        }
        return u;
    }
    
    /**
     * Takes the smaller coefficient m out as m·(sin²+cos²)=m, so the result is the constant m plus
     * the other term with its coefficient lowered by m. Example: 3sin(a)^2 + 5cos(a)^2 becomes 3 +
     * 2cos(a)^2. The cc of fir or sec is changed in place.
     */
    public Poly improveOne(Coefficient fir, Coefficient sec) {
        Poly yy = new Poly();
        BigInteger zero = BigInteger.ZERO;
        BigInteger m1 = fir.getC();
        BigInteger m2 = sec.getC();
        if (m2.compareTo(m1) > 0) {
            yy.addFactor(new Coefficient(zero, zero, zero, m1.toString()));
            sec.cc = sec.cc.subtract(m1);
            yy.addFactor(sec);
        } else {
            yy.addFactor(new Coefficient(zero, zero, zero, m2.toString()));
            fir.cc = fir.cc.subtract(m2);
            yy.addFactor(fir);
        }
        return yy;
    }
    
    /**
     * Returns a fresh Poly with nothing added when neither identity applies; otherwise it returns
     * the merged term multiplied by pubfac.
     */
    public Poly mergeIntoOne(Coefficient fir, Coefficient sec, Poly pubfac) {
        BigInteger zero = BigInteger.ZERO;
        BigInteger one = BigInteger.ONE;
        BigInteger two = BigInteger.TWO;
        Poly ai = new Poly();
        // Case one: fir is a single squared trig factor and sec a bare constant with c1 = -c2, so
        // c2·(1 - sin²) = c2·cos² and c2·(1 - cos²) = c2·sin². Example: -3cos(a)^2 + 3 gives
        // 3sin(a)^2.
        if (fir.getC().add(sec.getC()).equals(zero) && fir.poSin.size() + fir.poCos.size() == 1 && fir.getSin().add(fir.getCos()).equals(two) && sec.poSin.size() + sec.poCos.size() == 0) {
            Coefficient ia = new Coefficient(zero, zero, zero, sec.getC().toString());
            if (fir.getCos().equals(two)) {
                ia.poSin.put(fir.poCos.keySet().iterator().next(), two);
            } else if (fir.getSin().equals(two)) {
                ia.poCos.put(fir.poSin.keySet().iterator().next(), two);
            }
            ai.addFactor(ia);
            return ai.Poly_multifly(pubfac);
        } else {
            // Case two: c1·sin(a)^2 + c2·cos(b)^2 with b equal to a or its negation; squaring
            // makes the sign of the argument irrelevant.
            if (fir.poSin.size() == 1 && fir.poCos.isEmpty() && sec.poSin.isEmpty() && sec.poCos.size() == 1 && fir.getSin().equals(two) && sec.getCos().equals(two)) {
                Poly firpol = fir.poSin.keySet().iterator().next();
                Poly secpol = sec.poCos.keySet().iterator().next();
                if (!firpol.equals(secpol) && !firpol.equals_reverse(secpol)) {
                    return new Poly();
                }
                // Opposite coefficients give c2·cos² - c2·sin² = c2·cos(2b).
                if (fir.getC().add(sec.getC()).equals(zero)) {
                    Coefficient ia = new Coefficient(zero, zero, zero, sec.getC().toString());
                    ia.poCos.put(secpol.Poly_mulc(two), one);
                    ai.addFactor(ia);
                    return ai.Poly_multifly(pubfac);
                } else {
                    return improveOne(fir, sec).Poly_multifly(pubfac);
                }
            } else {
                return new Poly();
            }
        }
    }
    
    /**
     * Tries to rewrite this + aim as one shorter sum; terms whose x, y or z exponents differ are
     * left alone and give a fresh Poly.
     */
    public Poly trymerge(Coefficient aim) {
        Poly result = new Poly();
        if (poX.equals(aim.poX) && poY.equals(aim.poY) && poZ.equals(aim.poZ)) {
            Poly ansSin = SingleFactor.mergesc(this, poSin, aim.poSin, 1), ansCos = SingleFactor.mergesc(this, poCos, aim.poCos, 0);
            Poly pubfac = new Poly();
            Coefficient publicfactor = new Coefficient(poX, poY, poZ, "1");
            // The common part is the x, y, z powers times the shared sin and cos parts at position
            // 2 of each mergesc result; positions 0 and 1 are the leftovers of this and of aim,
            // which take their own coefficients.
            publicfactor = publicfactor.mul(ansSin.coget(2).mul(ansCos.coget(2)));
            pubfac.addFactor(publicfactor);
            Coefficient fir = ansSin.coget(0).mul(ansCos.coget(0));
            Coefficient sec = ansSin.coget(1).mul(ansCos.coget(1));
            fir.mulc(cc);
            sec.mulc(aim.cc);
            result = mergeIntoOne(fir, sec, pubfac);
            // Both argument orders are tried because mergeIntoOne checks fixed shapes for its
            // first and second argument, and those shapes exclude each other across the two
            // orders, so at most one call yields a merge.
            result.Poly_add(mergeIntoOne(sec, fir, pubfac));
        }
        return result;
    }
    
    public void mulc(BigInteger ccc) {
        cc = cc.multiply(ccc);
    }
    
    /**
     * Sums the product-rule term k·sin(p)^(k-1)·cos(p)·p'·(rest of this term, including cc and the
     * x, y, z powers) over each sin(p)^k with k ≠ 0. Example: 3sin(x)^2 differentiated by x gives
     * 6·sin(x)·cos(x). ini is a copy whose maps are shallow clones, so editing its exponents
     * leaves this term's maps unchanged.
     */
    public Poly toSinDiff(Character c) {
        BigInteger zero = BigInteger.ZERO;
        Poly tot = new Poly();
        Coefficient ini = new Coefficient(zero, zero, zero, "0");
        ini.clonexyz(this, zero, zero, zero);
        for (Poly pol:poSin.keySet()) {
            if (poSin.get(pol).equals(zero)) continue;
            Poly cur = pol.polyToDiff(c);
            Coefficient constC = new Coefficient(zero, zero, zero, poSin.get(pol).toString());
            Poly constc = new Poly();
            constc.addFactor(constC);
            cur = Poly.Poly_mul(cur, constc);
            for (Poly tol:ini.poSin.keySet()) {
                if (tol.equals(pol)) {
                    ini.poSin.replace(tol, poSin.get(pol).subtract(BigInteger.ONE));
                    break;
                }
            }
            Poly deep = new Poly();
            deep.myclone(pol);
            // The exponent is lowered and cos(p) added to ini only for this factor; the steps
            // after the multiply undo both so the next factor starts again from the full term.
            ini.poCos.put(deep, BigInteger.ONE);
            Poly res = new Poly();
            res.addFactor(ini);
            cur = Poly.Poly_mul(cur, res);
            ini.poCos.remove(deep);
            for (Poly tol:ini.poSin.keySet()) {
                if (tol.equals(pol)) {
                    ini.poSin.replace(tol, poSin.get(pol));
                    break;
                }
            }
            tot.Poly_add(cur);
        }
        return tot;
    }
    
    /**
     * Applies the same product rule to the cos factors: each cos(p)^k gives
     * -k·cos(p)^(k-1)·sin(p)·p'·(rest of the term), because the derivative of cos is -sin.
     */
    public Poly toCosDiff(Character c) {
        BigInteger zero = BigInteger.ZERO;
        Poly tot = new Poly();
        Coefficient ini = new Coefficient(zero, zero, zero, "0");
        ini.clonexyz(this, zero, zero, zero);
        for (Poly pol:poCos.keySet()) {
            if (poCos.get(pol).equals(zero)) continue;
            Poly cur = pol.polyToDiff(c);
            Coefficient constC = new Coefficient(zero, zero, zero, poCos.get(pol).negate().toString());
            Poly constc = new Poly();
            constc.addFactor(constC);
            cur = Poly.Poly_mul(cur, constc);
            for (Poly tol:ini.poCos.keySet()) {
                if (tol.equals(pol)) {
                    ini.poCos.replace(tol, poCos.get(pol).subtract(BigInteger.ONE));
                    break;
                }
            }
            Poly deep = new Poly();
            deep.myclone(pol);
            ini.poSin.put(deep, BigInteger.ONE);
            Poly res = new Poly();
            res.addFactor(ini);
            cur = Poly.Poly_mul(cur, res);
            ini.poSin.remove(deep);
            for (Poly tol:ini.poCos.keySet()) {
                if (tol.equals(pol)) {
                    ini.poCos.replace(tol, poCos.get(pol));
                    break;
                }
            }
            tot.Poly_add(cur);
        }
        return tot;
    }
    
    /**
     * Copies aim into this with the x, y, z exponents lowered by the given amounts; the maps are
     * shallow copies that share the Poly keys, and cc can be shared because BigInteger is
     * immutable.
     */
    public void clonexyz(Coefficient aim, BigInteger x, BigInteger y, BigInteger z) {
        poX = aim.poX.subtract(x);
        poY = aim.poY.subtract(y);
        poZ = aim.poZ.subtract(z);
        cc = aim.cc;
        poSin = (LinkedHashMap<Poly, BigInteger>)aim.poSin.clone();
        poCos = (LinkedHashMap<Poly, BigInteger>)aim.poCos.clone();
    }
    
    /**
     * Exponent 0 prints nothing, 1 prints str alone, and anything else prints str^n.
     */
    public String printV(String str, BigInteger num) {
        if (num.equals(BigInteger.ZERO)) return "";
        else if (num.equals(BigInteger.ONE)) return str;
        else return str + "^" + num;
    }
    
    /**
     * A sin argument that prints as "0" makes the factor "0", and a cos argument that prints as
     * "0" makes it "1".
     */
    public String printsc(String str, int op, BigInteger coe) {
        if (op == 1) {
            if (str.equals("0")) return str;
            else return "sin(" + str + printV(")", coe);
        } else {
            if (!str.equals("0")) return "cos(" + str + printV(")", coe);
            else return "1";
        }
    }
    
    /**
     * Joins the non-empty parts with "*". cc is not part of the output, any zero sin factor makes
     * the whole result "0", and a term with no variables or trig factors yields an empty string.
     */
    public String printFactor() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(printV("x", poX));
        list.add(printV("y", poY));
        list.add(printV("z", poZ));
        for (Poly t:poSin.keySet()) {
            if (poSin.get(t).equals(BigInteger.ZERO)) continue;
            BigInteger coe = poSin.get(t);
            String cur = printsc(t.print(), 1, coe);
            if (cur.equals("0")) return "0";
            else list.add(cur);
        }
        for (Poly u:poCos.keySet()) {
            if (poCos.get(u).equals(BigInteger.ZERO)) continue;
            BigInteger coe = poCos.get(u);
            String cur = printsc(u.print(), 0, coe);
            if (!cur.equals("1")) list.add(cur);
        }
        StringBuilder sb = new StringBuilder();
        int tag = 0;
        for (String v: list) {
            if (!v.isEmpty()) {
                if (tag == 1) sb.append("*");
                sb.append(v);
                tag = 1;
            }
        }
        return sb.toString();
    }
    
    /**
     * Replaces the first argument, under an odd power, that bothAll marks with a negated copy, and
     * returns 1 so the caller can flip the sign; sin is odd. The argument itself may be shared.
     */
    public int sinboth() {
        for (Poly t:poSin.keySet()) {
            if (t.bothAll() == 1 && poSin.get(t).mod(BigInteger.TWO).equals(BigInteger.ONE)) {
                // remove is evaluated first as the argument, and the immediate return keeps the
                // iterator from being used after the change.
                poSin.put(t.Poly_mulc(BigInteger.ONE.negate()), poSin.remove(t));
                return 1;
            }
        }
        return 0;
    }
    
    /**
     * Sets the exponent to 1, replacing any exponent already stored under an equal key.
     */
    public void addsin(Poly poly) {
        poSin.put(poly,BigInteger.ONE);
    }
    
    public void addcos(Poly poly) {
        poCos.put(poly,BigInteger.ONE);
    }
    
    public Coefficient(BigInteger poX, BigInteger poY, BigInteger poZ, String cc) {
        this.cc = new BigInteger(cc);
        this.poX = poX;
        this.poY = poY;
        this.poZ = poZ;
        poSin = new LinkedHashMap<Poly, BigInteger>();
        poCos = new LinkedHashMap<Poly, BigInteger>();
    }
    
    /**
     * Stores the given maps without copying them, so later changes through either reference are
     * shared.
     */
    public Coefficient(BigInteger poX, BigInteger poY, BigInteger poZ, String cc, LinkedHashMap<Poly, BigInteger> poSin, LinkedHashMap<Poly, BigInteger> poCos) {
        this.cc = new BigInteger(cc);
        this.poX = poX;
        this.poY = poY;
        this.poZ = poZ;
        this.poSin = poSin;
        this.poCos = poCos;
    }
    
    public void reverse() {
        cc = cc.negate();
    }
    
    /**
     * Returns 0 when the x, y, z exponents differ; otherwise it returns the product of the
     * SingleFactor.scequal results for the sin and cos maps.
     */
    public int fit(Coefficient aim) {
        if (poX.equals(aim.poX) && poY.equals(aim.poY) && poZ.equals(aim.poZ)) {
            return SingleFactor.scequal(poSin, aim.poSin, -1) * SingleFactor.scequal(poCos, aim.poCos, 1);
        } else {
            return 0;
        }
    }
    
    /**
     * Adds aim's coefficient scaled by op, so an op of -1 subtracts it.
     */
    public void merge(Coefficient aim, int op) {
        cc = cc.add(aim.cc.multiply(BigInteger.valueOf(op)));
    }
    
    /**
     * Adds the x, y, z exponents and merges both trig maps through mymul; only the sign from the
     * sin merge is applied, because cos(-a)=cos(a) makes the cos result's sign irrelevant.
     */
    public Coefficient mul(Coefficient aim) {
        if (cc.equals(BigInteger.ZERO) | aim.cc.equals(BigInteger.ZERO)) {
            return new Coefficient(BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, "0");
        } else {
            Number numbersin = mymul(poSin, aim.poSin), numbercos = mymul(poCos, aim.poCos);
            return new Coefficient(poX.add(aim.poX), poY.add(aim.poY), poZ.add(aim.poZ), String.valueOf(cc.multiply(aim.cc).multiply(BigInteger.valueOf(numbersin.getop()))), numbersin.getmap(), numbercos.getmap());
        }
    }
    
    /**
     * Starts from a copy of sec and folds in each factor of fir. An equal argument, or a negated
     * one kept in sec's form, gets the exponents summed, and an unmatched one is added as it is.
     * Example: sin(a)^1 times sin(-a)^2 gives sin(-a)^3 with op -1.
     */
    private static Number mymul(LinkedHashMap<Poly, BigInteger> fir, LinkedHashMap<Poly, BigInteger> sec) {
        LinkedHashMap<Poly, BigInteger> p = (LinkedHashMap<Poly, BigInteger>)sec.clone(), q = (LinkedHashMap<Poly, BigInteger>)fir.clone();
        int op = 1;
        for (Poly i:q.keySet()) {
            boolean tag = false;
            for (Poly j:p.keySet()) {
                if (i.equals(j)) {
                    p.replace(j, p.get(j).add(q.get(i)));
                    tag = true;
                    break;
                } else if (i.equals_reverse(j)) {
                    p.replace(j, p.get(j).add(q.get(i)));
                    tag = true;
                    // A sin argument matched in negated form under an odd power flips the sign,
                    // since sin(-a)=-sin(a).
                    if (q.get(i).mod(BigInteger.TWO).equals(BigInteger.ONE)) op = -op;
                    break;
                }
            }
            if (!tag) {
                p.put(i, q.get(i));
            }
        }
        return new Number(p, op);
    }
    
    public BigInteger getX() {
        return poX;
    }
    
    public BigInteger getY() {
        return poY;
    }
    
    public BigInteger getZ() {
        return poZ;
    }
    
    public BigInteger getC() {
        return cc;
    }
    
    /**
     * Total degree of the sin part; mergeIntoOne uses it to recognise a square.
     */
    public BigInteger getSin() {
        BigInteger all = BigInteger.ZERO;
        for (BigInteger value:poSin.values()) {
            all = all.add(value);
        }
        return all;
    }
    
    public BigInteger getCos() {
        BigInteger all = BigInteger.ZERO;
        for (BigInteger value:poCos.values()) {
            all = all.add(value);
        }
        return all;
    }
}
