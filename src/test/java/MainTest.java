/*
 * Each test feeds lines to Main through a replaced System.in, takes its printed result from
 * System.out, and checks that result. run swaps both streams and restores them in a finally block,
 * so a failing Main does not leave later tests reading or writing the buffers. value evaluates any
 * expression in x, y and z with exp4j, and assertSameValue checks the printed expression against
 * the expected one at every point. In each test the first line equals the number of definition
 * lines that come before the final expression.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import org.junit.jupiter.api.Test;

/**
 * Runs Main as a user does, input on System.in and the printed line from System.out. Term order
 * is not fixed, so results are compared by value at a few points of x, y, z.
 */
public class MainTest {
    /**
     * A printed result that is wrong but agrees with the expected one at all three points would
     * still pass.
     */
    private static final double[][] POINTS = {{0.3, -1.2, 0.7}, {1.1, 0.4, -0.9}, {-2.0, 1.5, 2.5}};

    static String run(String... lines) {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            // The trailing newline ends the last line too.
            System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
            Main.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        // trim drops the line ending, so exact string comparisons see only the expression.
        return buffer.toString(StandardCharsets.UTF_8).trim();
    }

    static double value(String expression, double[] point) {
        Expression e = new ExpressionBuilder(expression).variables("x", "y", "z").build();
        return e.setVariable("x", point[0]).setVariable("y", point[1]).setVariable("z", point[2]).evaluate();
    }

    static void assertSameValue(String expected, String... lines) {
        String printed = run(lines);
        for (double[] point : POINTS) {
            double want = value(expected, point);
            // The tolerance is relative above magnitude 1: want 0.5 allows 1e-9 and want 200
            // allows 2e-7. The printed text is the failure message.
            assertEquals(want, value(printed, point), 1e-9 * Math.max(1, Math.abs(want)), printed);
        }
    }

    @Test
    void expandsPolynomial() {
        assertSameValue("4*x*y-1-x^2-3*x*y^2-4*y^2", "0", "-(x - 002*y)^2 + +-3*x*y^+2 -\tz^0");
    }

    @Test
    void simplifiesSinAndCos() {
        // These compare text exactly, so the simplified form itself is fixed, not just its value.
        assertEquals("1", run("0", "sin(x)^2+cos(-x)^2"));
        assertEquals("2*sin(2*x)^2", run("0", "8*sin(x)^2*cos(x)^2+sin(0)"));
    }

    @Test
    void callsDefinedFunctions() {
        // f(z) gives z^2, so g(sin(x), z^2) becomes f(z^2) - sin(x), which is z^4 - sin(x).
        assertSameValue("z^4-sin(x)", "2", "f(x) = x^2", "g(x, y) = f(y) - x", "g(sin(x), f(z))");
    }

    @Test
    void takesDerivatives() {
        assertSameValue("3*x^2*sin(x)+x^3*cos(x)-x*sin(x*y)", "0", "dx(x^3*sin(x)) + dy(cos(x*y))");
    }

    @Test
    void sinAndCosRulesKeepTheValue() {
        assertSameValue("sin(x)-1", "0", "sin(x)-1");
        assertSameValue("1-sin(x)", "0", "1-sin(x)");
        assertSameValue("sin(y)^2-cos(x)^2", "0", "sin(y)^2-cos(x)^2");
        assertSameValue("sin(x)^2+cos(x+y)^2", "0", "sin(x)^2+cos(x+y)^2");
        assertSameValue("sin(y)-sin(x)^2*cos(x)", "0", "sin(y)+cos(x)^3-cos(x)");
        assertSameValue("1-sin(x)^2*cos(x)", "0", "1+cos(x)^3-cos(x)");
        assertSameValue("-sin(x-y)^3", "0", "-sin(x-y)*sin(y-x)^2");
        assertSameValue("4*sin(y)^3+4*sin(y)^3*cos(x)^2", "0", "sin(y)^3*(4+4*cos(x)^2)");
        assertSameValue("sin(y)*cos(x-y)", "0", "dx(sin(x-y))*sin(y)");
        assertSameValue("x*sin(x-y)-y*sin(x-y)", "0", "sin(x-y)*(x-y)");
    }

    @Test
    void functionCallsExpandWhateverTheirText() {
        // Spaces and extra parentheses in definitions and calls must not change the result.
        assertSameValue("y^2+1", "1", "f(x) = x^2", "f (y)+1");
        assertSameValue("y", "1", "f(x)=(x)", "f(y)");
        assertSameValue("1+x-y", "1", "g(x,y)=x-y", "g((x+1),y)");
        assertSameValue("x^2*y", "2", "f(x)=x^2", "h(x,y)=x*y", "h(f(x),y)");
    }
}
