/*
 * Compares and combines factor maps that send a Poly base to a BigInteger exponent. scequal
 * decides whether two maps match up to reversed bases and returns grade raised to the number of
 * odd-exponent reversals, or 0. mergesc walks the same maps with a positional tag array, splitting
 * matched pairs through origin.splitShared and routing unmatched bases through origin.diffFactor.
 * Both rely on LinkedHashMap giving a stable insertion order, so a position counter identifies the
 * same key on every pass.
 */
import java.math.BigInteger;
import java.util.LinkedHashMap;

public class SingleFactor {
    public static int scequal(LinkedHashMap<Poly, BigInteger> fir, LinkedHashMap<Poly, BigInteger> sec, int grade){
        if (fir.size()!=sec.size()){
            return 0;
        }
        // Positions start at 1, so aim or sec may hold at most 4999 keys.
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
                // An equal base is checked before a reversed one, so grade is applied only when
                // the bases are not plainly equal; for example, one reversed pair with exponent 5
                // gives op = grade.
                if (x.equals(y)){
                    tag[i]=1;
                    pair=1;
                    break;
                }
                if (x.equals_reverse(y)){
                    tag[i]=1;
                    pair=1;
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

    /**
     * Pairs each base in tis with at most one unused base in aim. A pair is accepted when the
     * first term of splitShared has a nonzero coefficient. The result is three terms, fir, sec and
     * a shared factor, in that order.
     */
    public static Poly mergesc(Coefficient origin, LinkedHashMap<Poly,BigInteger> tis, LinkedHashMap<Poly,BigInteger> aim, int op){
        int []tag=new int[5000];
        for (int i=0;i<5000;i++){
            tag[i]=0;
        }
        BigInteger zero=BigInteger.ZERO;
        Coefficient fir=new Coefficient(zero,zero,zero,"1");
        Coefficient sec=new Coefficient(zero,zero,zero,"1");
        Coefficient publicfactor=new Coefficient(zero,zero,zero,"1");
        for (Poly x:tis.keySet()){
            int i=0;
            int pair=0;
            for (Poly y:aim.keySet()){
                i++;
                if (tag[i]==1){
                    continue;
                }
                BigInteger cx,cy;
                cx=tis.get(x);
                cy=aim.get(y);
                Poly split= origin.splitShared(x,y,cx,cy,op);
                // split must have at least three terms, since indexes 1 and 2 are read after this
                // check.
                if (split.coget(0).getC().equals(BigInteger.ZERO)){
                    continue;
                }
                tag[i]=1;
                pair=1;
                fir=fir.mul(split.coget(0));
                sec=sec.mul(split.coget(1));
                publicfactor=publicfactor.mul(split.coget(2));
                break;
            }
            // A base in tis with no accepted partner goes through diffFactor into fir.
            if (pair==0){
                fir=fir.mul(origin.diffFactor(tis,x,op));
            }
        }
        int i=0;
        // This walk follows the same insertion order as the inner loop above, so position i marks
        // the same key, and each aim key left unpaired is multiplied into sec.
        for (Poly x:aim.keySet()){
            i++;
            if (tag[i]==0){
                sec=sec.mul(origin.diffFactor(aim,x,op));
            }
        }
        Poly ans=new Poly();
        ans.addFactor(fir);
        ans.addFactor(sec);
        ans.addFactor(publicfactor);
        return ans;
    }
}
