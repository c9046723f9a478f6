/*
 * Parses by recursive descent: parseExpr collects signed terms into an Expr, parseTerm multiplies
 * factors joined by *, and parseFactor reads a signed number, variable, bracketed expression, sin,
 * cos or derivative, each optionally raised to a power. Results are built directly as Poly values.
 * Each closing bracket is consumed by one next call after the inner parseExpr returns.
 */
import java.math.BigInteger;

public class Parser {

    private final Lexer lexer;

    public Parser(Lexer lexer) {
        this.lexer = lexer;
    }
    
    public Expr parseExpr() {
        Expr expr = new Expr();
        expr.addTerm(parseTerm(), 1);
        while (lexer.peek().equals("+") || lexer.peek().equals("-")) {
            String str = lexer.peek();
            lexer.next(false);
            int sign = 1;
            if(str.equals("-")) sign = -1;
            expr.addTerm(parseTerm(), sign);        
        }
        return expr;

    }

    public Poly parseTerm() {
        Term term = new Term();
        term.addFactor(parseFactor());
        while (lexer.peek().equals("*")) {
            lexer.next(false);
            term.addFactor(parseFactor());
        }
        return term.toPoly();
    }

    /**
     * next(true) forces a number read even when the exponent starts with a sign, as in ^+2.
     */
    public Poly parsePower(Poly expr) {
        lexer.next(true);
        Poly ans = Poly.Poly_power(expr, Integer.parseInt(lexer.peek()));
        lexer.next(false);
        return ans;
    }
    
    /**
     * Folds the leading signs before a factor; the first term of an expression gets its sign here,
     * because parseExpr adds it without reading one.
     */
    public int getSign() {
        int op = 1;
        while (lexer.peek().equals("-") | lexer.peek().equals("+")) {
            if (lexer.peek().equals("-")) op = -op;
            lexer.next(false);
        }
        return op;
    }

    public Poly parseFactor() {
        int op = getSign();
        Poly expr = new Poly();
        if (lexer.peek().equals("sin(")) {
            lexer.next(false);
            expr = parseExpr().toPoly().polyToSin();
            lexer.next(false);
            if (lexer.peek().equals("^")) expr = parsePower(expr);
        } else if (lexer.peek().equals("cos(")) {
            lexer.next(false);
            expr = parseExpr().toPoly().polyToCos();
            lexer.next(false);
            if (lexer.peek().equals("^")) expr = parsePower(expr);
        } else if (lexer.peek().equals("(")) {
            lexer.next(false);
            expr = parseExpr().toPoly();
            lexer.next(false);
            if (lexer.peek().equals("^")) expr = parsePower(expr);
        } else if (lexer.peek().equals("dx(") || lexer.peek().equals("dy(") || lexer.peek().equals("dz(")) {
            char tmp = lexer.peek().charAt(1);
            lexer.next(false);
            // Differentiates the bracketed expression with respect to the letter that follows d.
            expr = parseExpr().toPoly().polyToDiff(tmp);
            lexer.next(false);
            if (lexer.peek().equals("^")) expr = parsePower(expr);
        } else {
            BigInteger zero = BigInteger.ZERO;
            char ch = lexer.peek().charAt(0);
            if (Character.isDigit(ch)) {
                expr.add(zero, zero, zero, lexer.peek());
            } else if (ch == 'x') {
                expr.add(BigInteger.ONE, zero, zero, "1");
            } else if (ch == 'y') {
                expr.add(zero, BigInteger.ONE, zero, "1");
            } else if (ch == 'z') {
                expr.add(zero, zero, BigInteger.ONE, "1");
            }
            lexer.next(false);
            if (lexer.peek().equals("^")) expr = parsePower(expr);
        }
        // The sign is applied after the power, so -x^2 means -(x^2).
        if (op < 0) expr.Poly_reverse();
        return expr;
    }
}
