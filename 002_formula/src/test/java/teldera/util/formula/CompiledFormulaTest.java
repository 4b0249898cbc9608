/*
 * Exercises CompiledFormula through one helper that compiles a statement targeting the slot just
 * after the given values, checking precedence, unary minus, the four functions and the errors
 * thrown at construction.
 */
package teldera.util.formula;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CompiledFormulaTest {

    /**
     * The array gets one extra slot as target and lastSlot equals its index; for eval("0.5+#0/4",
     * 1) the statement is "#1 = 0.5+#0/4" over [1, 0], giving 0.75, which must also land in v[1].
     */
    private static double eval(String expr, double... vars) {
        double[] v = new double[vars.length + 1];
        System.arraycopy(vars, 0, v, 0, vars.length);
        double r = new CompiledFormula("#" + vars.length + " = " + expr, vars.length).eval(v);
        assertEquals(r, v[vars.length], "result is stored in the target slot");
        return r;
    }

    @Test
    void precedenceAssociativityAndParentheses() {
        assertEquals(14, eval("2 + 3 * 4"));
        assertEquals(20, eval("(2 + 3) * 4"));
        // Left-to-right folding in parseSum makes this (10 - 4) - 3 = 3; folding from the right
        // would give 10 - (4 - 3) = 9.
        assertEquals(3, eval("10 - 4 - 3"));
        assertEquals(1, eval("8 / 4 / 2"));
        assertEquals(0.75, eval("0.5+#0/4", 1));
    }

    @Test
    void unaryMinus() {
        assertEquals(-6, eval("-2 * 3"));
        assertEquals(2, eval("--2"));
        assertEquals(-6, eval("2 * -3"));
        assertEquals(-5, eval("-#0 - 2", 3));
        assertEquals(-5, eval("-(2 + 3)"));
    }

    @Test
    void functions() {
        assertEquals(8, eval("pow(2, 3)"));
        assertEquals(1, eval("max(1, -1)"));
        assertEquals(2, eval("floor(2.7)"));
        // Math.floor rounds toward negative infinity, so -0.5 gives -1, not 0.
        assertEquals(-1, eval("floor(-0.5)"));
        assertEquals(3, eval("log(2, 8)"), 1e-12);
        assertEquals(9, eval("pow(max(#0, #1) + 1, 2)", 2, 1));
    }

    @Test
    void invalidTextThrowsAtConstructionNamingTheText() {
        for (String s : new String[] {"#0 = 1 +", "#0 = (1", "#0 = 1 2", "0 = 1", "#0 1", "#0 = #",
                "#0 = sqrt(4)", "#0 = pow(1)", "#0 = floor(1, 2)", "#0 = 1..2", "#0 = 1 % 2"}) {
            RuntimeException e = assertThrows(RuntimeException.class, () -> new CompiledFormula(s, 0), s);
            assertTrue(e.getMessage().contains(s), e.getMessage());
        }
    }
}
