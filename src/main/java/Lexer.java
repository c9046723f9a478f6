/*
 * Splits the input into tokens one at a time: next reads the token starting at pos into curToken,
 * and peek returns it without advancing. sin(, cos( and dx(, dy(, dz( are taken whole, other
 * lowercase letters, ^ and operators singly, and digit runs as numbers. At the end of the input
 * next leaves curToken as it was.
 */
import java.math.BigInteger;

public class Lexer {
    
    private final String input;
    private int pos = 0;
    private String curToken;
    
    public Lexer(String input) {
        this.input = input;
        next(false);
    }
    
    /**
     * Folds any run of leading + and - into one sign, each - flipping it, then reads the digits;
     * for example "-+-12" gives 12.
     */
    public BigInteger getNumber() {
        int op = 1;
        BigInteger num = BigInteger.ZERO;
        while (input.charAt(pos) == '+' || input.charAt(pos) == '-') {
            if (input.charAt(pos) == '-') op = -op;
            pos++;
        }
        while (pos < input.length() && Character.isDigit(input.charAt(pos))) {
            num = num.multiply(BigInteger.TEN);
            num = num.add(BigInteger.valueOf(input.charAt(pos) - '0'));
            pos++;
        }
        return (op > 0) ? num : num.negate(); 
    }
    
    public void next(boolean choose) {
        if (pos == input.length()) return;
        char c = input.charAt(pos);
        if (c == 'd') {
            curToken = "d" + input.charAt(pos + 1) + "(";
            pos += 3;
        } else if (c == 's') {
            pos += 4;
            curToken = "sin(";
        } else if (c == 'c') {
            pos += 4;
            curToken = "cos(";
        } else if (Character.isDigit(c) || choose) {
            curToken = getNumber().toString();
        } else if (Character.isLowerCase(c) || c == '^') {
            pos++;
            curToken = String.valueOf(c);
        } else if (("+-*()").indexOf(c) >= 0) {
            curToken = String.valueOf(c);
            pos++;
        }
    }
    
    public String peek() {
        return curToken;
    }
}
