/*
 * Models a sum of Coefficient terms and does the algebra on it. Addition folds each incoming term
 * into the first existing term whose fit is nonzero, and appends it otherwise; subtraction,
 * multiplication, powers and differentiation are all built on that addition. Structural comparison
 * pairs terms greedily, using a tag array to mark used partners. print mutates the terms in
 * sequence (simplify, removeZeroPowers, doubleAngle, sign flips, sort), so calling it changes the
 * object. The Coefficient objects are mutable and can be shared between lists.
 */
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

public class Poly {
    /**
     * Coefficient objects here are changed in place by reverse and merge, so any other list
     * holding the same objects sees those changes.
     */
    private ArrayList<Coefficient> poly = new ArrayList<>();

    /**
     * Returns 0 unless every base in fir can be paired with a distinct base in sec that has the
     * same exponent and is equal or reverse-equal. Otherwise it returns grade raised to the number
     * of reverse pairs with odd exponent.
     */
    public int scequal(LinkedHashMap<Poly, BigInteger> fir, LinkedHashMap<Poly, BigInteger> sec, int grade) {
        if (fir.size() != sec.size()) {
            return 0;
        }
        // Partner indexes start at 1, because i is incremented before it is read, so sec can hold
        // at most 4999 keys.
        int[] tag=new int[5000];
        for (int i=0;i<5000;i++){
            tag[i]=0;
        }
        int op=1;
        for (Poly x : fir.keySet()) {
            int i=0;
            int pair=0;
            for (Poly y:sec.keySet()){
                i++;
                if (tag[i]==1){
                    continue;
                }
                if (!fir.get(x).equals(sec.get(y))){
                    continue;
                }
                // A plain match is tried first, so a pair that is both equal and reverse-equal
                // never contributes grade.
                if (x.equals(y)){
                    tag[i]=1;
                    pair=1;
                    break;
                }
                if (x.equals_reverse(y)){
                    tag[i]=1;
                    pair=1;
                    // Example: a reverse pair with exponent 3 multiplies op by grade, while
                    // exponent 2 leaves op at 1.
                    op*=fir.get(x).mod(BigInteger.TWO).equals(BigInteger.ZERO) ? (1):(grade);
                    break;
                }
            }
            if (pair==0){
                return 0;
            }
        }
        return op;
    }

    public Coefficient coget(int v) {
        return poly.get(v);
    }

    public void addFactor(Coefficient fresh) {
        poly.add(fresh);
    }

    /**
     * ArrayList.clone is shallow: both Polys then hold the same Coefficient objects, so reversing
     * a term through one of them changes the other.
     */
    public void myclone(Poly c) {
        poly = (ArrayList<Coefficient>) c.poly.clone();
    }

    /**
     * Sums termToDiff over the nonzero terms, so zero terms contribute nothing to the derivative.
     */
    public Poly polyToDiff(Character c) {
        Poly res = new Poly();
        for (Coefficient to : poly) {
            if (!to.getC().equals(BigInteger.ZERO)) {
                res.Poly_add(termToDiff(to, c));
            }
        }
        return res;
    }

    public Poly termToDiff(Coefficient to, Character c) {
        BigInteger one = BigInteger.ONE, zero = BigInteger.ZERO;
        // Starts as constant zero, so a term without the chosen variable adds only its sin and cos
        // parts.
        Coefficient x = new Coefficient(zero, zero, zero, "0");
        // Only the branch matching c runs. It calls clonexyz with a 1 in that variable's slot and
        // scales by the exponent; for example, exponent 3 on x scales by 3.
        if (!to.getX().equals(BigInteger.ZERO) && c.equals('x')) {
            x.clonexyz(to, one, zero, zero);
            x.mulc(to.getX());
        }
        if (!to.getY().equals(BigInteger.ZERO) && c.equals('y')) {
            x.clonexyz(to, zero, one, zero);
            x.mulc(to.getY());
        }
        if (!to.getZ().equals(BigInteger.ZERO) && c.equals('z')) {
            x.clonexyz(to, zero, zero, one);
            x.mulc(to.getZ());
        }
        Poly ans = new Poly();
        ans.addFactor(x);
        ans.Poly_add(to.toSinDiff(c));
        ans.Poly_add(to.toCosDiff(c));
        return ans;
    }

    /**
     * This overloads Object.equals rather than overriding it, so hash-based collections such as
     * the LinkedHashMap keys do not call it. Matching is greedy, with each term of o used at most
     * once.
     */
    public boolean equals(Poly o) {
        if (this == o) {
            return true;
        }
        if (o == null || poly.size() != o.poly.size()) {
            return false;
        }
        int[] tag=new int[5000];
        for (int i=0;i<5000;i++){
            tag[i]=0;
        }
        for (Coefficient x : poly) {
            int i=0;
            int pair=0;
            for (Coefficient y:o.poly){
                i++;
                if (tag[i]==1){
                    continue;
                }
                // With && binding tighter than ||, a pair matches when fit is 1 and the
                // coefficients are equal, or when fit is -1 and the coefficients are opposite.
                if ((x.fit(y)==1)&&(x.getC().equals(y.getC()))||(x.fit(y)==-1)&&(x.getC().negate().equals(y.getC()))){
                    tag[i]=1;
                    pair=1;
                    break;
                }
            }
            if (pair==0){
                return false;
            }
        }
        return true;
    }

    /**
     * Same as equals but with the coefficient test inverted: fit 1 needs opposite coefficients and
     * fit -1 needs equal ones. It has no shortcut for this == o.
     */
    public boolean equals_reverse(Poly o) {
        if (o == null || poly.size() != o.poly.size()) {
            return false;
        }
        int[] tag=new int[5000];
        for (int i=0;i<5000;i++){
            tag[i]=0;
        }
        for (Coefficient x : poly) {
            int i=0;
            int pair=0;
            for (Coefficient y:o.poly){
                i++;
                if (tag[i]==1){
                    continue;
                }
                if (x.fit(y)==1&&x.getC().negate().equals(y.getC())||x.fit(y)==-1&&x.getC().equals(y.getC())){
                    tag[i]=1;
                    pair=1;
                    break;
                }
            }
            if (pair==0){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 1 only when at least one coefficient is positive and at least one is negative; zero
     * coefficients are ignored.
     */
    public int bothAll() {
        int fin=0;
        int oin=0;
        for (Coefficient x:poly){
            if (x.getC().compareTo(BigInteger.ZERO)>0){
                fin=1;
            }
            else if(x.getC().compareTo(BigInteger.ZERO)<0){
                oin=1;
            }
        }
        return fin&oin;
    }

    /**
     * Wraps this poly through addsin on a constant term. If no coefficient is positive, every term
     * is reversed in place and the constant becomes -1; if all coefficients are zero, it returns
     * constant 0.
     */
    public Poly polyToSin() {
        int tag=0;
        int vi=0;
        for (Coefficient x:poly){
            if (!x.getC().equals(BigInteger.ZERO)){
                if (x.getC().compareTo(BigInteger.ZERO)>0){
                    tag=1;
                }
                vi=1;
            }
        }
        // tag also stays 0 when every coefficient is zero, so the reversal runs in that case too,
        // before constant 0 is returned.
        if (tag==0){
            for (Coefficient x:poly){
                x.reverse();
            }
            tag=-1;
        }
        Poly pow=new Poly();
        BigInteger zero=BigInteger.ZERO;
        if (vi==1){
            pow.poly.add(new Coefficient(zero,zero,zero,String.valueOf(tag)));
            pow.poly.get(0).addsin(this);
        }
        else {
            pow.poly.add(new Coefficient(zero,zero,zero,"0"));
        }
        return pow;
    }

    /**
     * Like polyToSin, but the constant is always 1: the reversal changes no sign outside. When
     * every coefficient is zero, the result is plain constant 1 and addcos is never called.
     */
    public Poly polyToCos() {
        int tag=0;
        int vi=0;
        for (Coefficient x:poly){
            if (!x.getC().equals(BigInteger.ZERO)){
                if (x.getC().compareTo(BigInteger.ZERO)>0){
                    tag=1;
                }
                vi=1;
            }
        }
        if (tag==0){
            for (Coefficient x:poly){
                x.reverse();
            }
        }
        Poly pow=new Poly();
        BigInteger zero=BigInteger.ZERO;
        pow.poly.add(new Coefficient(zero,zero,zero,"1"));
        if (vi==1){
            pow.poly.get(0).addcos(this);
        }
        return pow;
    }

    public void add(BigInteger a, BigInteger b, BigInteger c, String d) {
        poly.add(new Coefficient(a,b,c,d));
    }

    /**
     * Sorts by coefficient in descending order, so positive terms print first. Collections.sort is
     * stable, so equal coefficients keep their order.
     */
    public void sorting() {
        Collections.sort(poly, new Comparator<Coefficient>() {
            @Override
            public int compare(Coefficient p1, Coefficient p2) {
                return p2.getC().compareTo(p1.getC());
            }
        });
    }

    /**
     * Repeats until a full scan finds no pair (j < i) of nonzero terms for which trymerge returns
     * a nonempty Poly.
     */
    public void simplify() {
        boolean done;
        do {
            done=false;
            for (int i=0;i<poly.size();i++){
                if (poly.get(i).getC().equals(BigInteger.ZERO)){
                    continue;
                }
                for (int j=0;j<i;j++){
                    if (poly.get(j).getC().equals(BigInteger.ZERO)){
                        continue;
                    }
                    Poly fin=poly.get(i).trymerge(poly.get(j));
                    if (!fin.poly.isEmpty()){
                        done=true;
                        // Index i is removed before j: since j < i, removing i first leaves j's
                        // index valid.
                        poly.remove(i);
                        poly.remove(j);
                        Poly_add(fin);
                        break;
                    }
                }
                if (done) {
                    break;
                }
            }
        }
        while (done);
    }

    public void removeZeroPowers() {
        for (Coefficient x:poly){
            x.simple();
        }
    }

    public void doubleAngle() {
        for (Coefficient x:poly){
            if (x.getC().equals(BigInteger.ZERO)){
                continue;
            }
            x.doubleAngle();
        }
    }

    /**
     * op 1 means a factor string follows, and tag 1 means an earlier term was printed, so a plus
     * sign is needed. For example, cc=1 with tag 1 gives "+", cc=-1 gives "-", cc=3 with tag 0
     * gives "3*", and op 0 with cc=5 and tag 1 gives "+5".
     */
    public String decideNumber(int op, int tag, BigInteger cc) {
        if (op == 1) {
            if (cc.equals(BigInteger.ONE)) {
                if (tag == 1) {
                    return "+";
                }
                return "";
            }
            if (cc.negate().equals(BigInteger.ONE)) {
                return "-";
            }
            if (cc.compareTo(BigInteger.ZERO) > 0) {
                if (tag == 1) {
                    return "+" + cc + "*";
                } else {
                    return cc + "*";
                }
            }
            return cc + "*";
        }
        if (tag == 1) {
            if (cc.compareTo(BigInteger.ZERO) > 0) {
                return "+" + cc;
            }
        }
        return String.valueOf(cc);
    }

    public String print() {
        int ac = 0;
        simplify();
        removeZeroPowers();
        doubleAngle();
        // Terms with a coefficient of zero or less are reversed when sinboth returns 1, before
        // sorting orders the terms by sign.
        for (Coefficient x : poly) {
            if (x.getC().compareTo(BigInteger.ZERO) > 0) {
                continue;
            }
            if (x.sinboth() != 1){
                continue;
            }
            x.reverse();
        }
        sorting();
        StringBuilder sb = new StringBuilder();
        for (Coefficient x : poly) {
            if (x.getC().equals(BigInteger.ZERO)) {
                continue;
            }
            String uv = x.printFactor();
            // A factor printing as "0" is dropped, and an empty factor means a bare constant, so
            // no '*' is added.
            if (uv.equals("0")) {
                continue;
            }
            if (uv.isEmpty()) {
                sb.append(decideNumber(0, ac, x.getC()));
            } else {
                sb.append(decideNumber(1, ac, x.getC()));
            }
            sb.append(uv);
            ac = 1;
        }
        // ac stays 0 when every term was skipped, and an empty sum prints as "0".
        if (ac == 0) {
            return "0";
        }
        return sb.toString();
    }

    /**
     * Each term of aim merges into the first term of this with nonzero fit, passing t to merge.
     * Unmerged terms are appended by reference, not copied, and only after the loop, so two terms
     * of aim never merge with each other.
     */
    public void Poly_add(Poly aim) {
        ArrayList<Coefficient> res = new ArrayList<>();
        for (Coefficient x : aim.poly) {
            boolean isMerge=false;
            for (Coefficient y : poly) {
                int t = y.fit(x);
                if (t != 0) {
                    y.merge(x,t);
                    isMerge=true;
                    break;
                }
            }
            if (!isMerge) {
                res.add(x);
            }
        }
        poly.addAll(res);
    }

    public void Poly_reverse() {
        for (Coefficient x : poly) {
            x.reverse();
        }
    }

    /**
     * Reverses aim in place before adding, so the caller's argument is left reversed.
     */
    public void Poly_sub(Poly aim) {
        aim.Poly_reverse();
        Poly_add(aim);
    }

    /**
     * Each term of mul times every term of bmul is folded into ans through Poly_add, which merges
     * like terms; an empty factor gives an empty Poly.
     */
    public static Poly Poly_mul(Poly mul, Poly bmul) {
        Poly ans = new Poly();
        for (Coefficient x : mul.poly) {
            Poly tmp = new Poly();
            for (Coefficient y : bmul.poly) {
                tmp.poly.add(y.mul(x));
            }
            ans.Poly_add(tmp);
        }
        return ans;
    }

    public Poly Poly_multifly(Poly mul) {
        return Poly_mul(this, mul);
    }

    /**
     * Multiplies by a one-term Poly holding the constant c.
     */
    public Poly Poly_mulc(BigInteger c) {
        Poly ad = new Poly();
        BigInteger zero = BigInteger.ZERO;
        ad.addFactor(new Coefficient(zero, zero, zero, c.toString()));
        return this.Poly_multifly(ad);
    }

    /**
     * mi 0 gives constant 1. Otherwise there are mi-1 multiplications: for mi=3, ans goes di,
     * di*di, di*di*di. For mi=1 or a negative mi, di itself is returned, not a copy.
     */
    public static Poly Poly_power(Poly di, int mi){
        if (mi==0){
            Poly p=new Poly();
            BigInteger zero = BigInteger.ZERO;
            Coefficient cur = new Coefficient(zero, zero, zero, "1");
            p.poly.add(cur);
            return p;
        }
        Poly ans=di;
        for (int i=1;i<=mi-1;i++){
            ans=Poly_mul(di,ans);
        }
        return ans;
    }
}
