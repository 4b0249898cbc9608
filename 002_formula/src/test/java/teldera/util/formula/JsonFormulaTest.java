/*
 * Drives the path from FormulaBuilder through JSON text to IFormula.of, then checks accept results
 * for named inputs with caches and outputs, conditional chains with defaults and slot-numbered
 * formulas, and the messages of load-time and accept-time errors.
 */
package teldera.util.formula;

import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JsonFormulaTest {

    /** Builder -> JSON text -> IFormula, the way the mod loads generated files. */
    private static IFormula load(FormulaBuilder b) {
        return load(b.build());
    }

    private static IFormula load(String json) {
        return IFormula.of(JsonParser.parseString(json).getAsJsonObject());
    }

    /**
     * Passes only if r throws a RuntimeException whose message contains part.
     */
    private static void assertFails(String part, Runnable r) {
        RuntimeException e = assertThrows(RuntimeException.class, r::run);
        assertTrue(e.getMessage().contains(part), e.getMessage());
    }

    @Test
    void providerShapeNamedInputsCacheAndOutput() {
        // FormulaProvider's f(...) shape: crystal_lattice and crystalizing regenerate.
        IFormula lattice = load(FormulaBuilder.inputs("amount", "capacity").caches("result").output("result")
                .flat("result = pow(amount / capacity, 2)"));
        assertEquals(2, lattice.expectInputSize());
        assertEquals(0.25, lattice.accept(5, 10), 1e-12);
        IFormula regen = load(FormulaBuilder.inputs("level", "current_overshield", "overshield",
                "current_durability", "durability", "last_overshield").caches("result").output("result")
                .flat("result = 0.05 * level * pow((0.5 + current_overshield / overshield), 2)"));
        // Level 2 with current_overshield equal to overshield gives 0.05 * 2 * pow(0.5 + 1, 2) =
        // 0.1 * 2.25 = 0.225; with current_overshield 0 it is 0.1 * 0.25 = 0.025.
        assertEquals(0.225, regen.accept(2, 20, 20, 0, 0, 0), 1e-12);
        assertEquals(0.025, regen.accept(2, 0, 20, 0, 0, 0), 1e-12);
    }

    @Test
    void chainWithDefaults() {
        FormulaBuilder b = FormulaBuilder.inputs("x", "y").caches("r").output("r");
        b.chain(b.cond("x > 10").flat("r = 1"),
                b.cond("x >= y").chain(b.cond("y == 1").flat("r = 10")).def("r = 20"))
                .def("r = 3");
        IFormula f = load(b);
        // (11, 0) takes the first entry; (5, 1) passes x >= y and y == 1 for 10; (5, 2) passes
        // only x >= y, so the nested default gives 20; (0, 2) matches nothing and gets 3.
        assertEquals(1, f.accept(11, 0));
        assertEquals(10, f.accept(5, 1));
        assertEquals(20, f.accept(5, 2));
        assertEquals(3, f.accept(0, 2));
        // The builder's chainDef prefixes its default as the entry's chainDef does.
        FormulaBuilder n = FormulaBuilder.inputs("n").caches("r");
        IFormula g = load(n.chainDef(new FormulaBuilder.ConditionalEntry[] {
                n.cond("n > 10").flat("r = floor(n / 3)"), n.cond("n == 0").flat("r = -1")}, "r = pow(n, 2)"));
        // 31 > 10 gives floor(31 / 3) = 10; 0 matches n == 0 for -1; 4 matches neither, so the
        // default pow(4, 2) = 16 applies.
        assertEquals(10, g.accept(31));
        assertEquals(-1, g.accept(0));
        assertEquals(16, g.accept(4));
    }

    @Test
    void unnamedModeUsesSlots() {
        IFormula f = load(FormulaBuilder.input(2).cache(1).array("#2 = #0 * #1", "#2 + 1"));
        // The statement stores 2 * 3 = 6 in cache slot #2 and the last expression returns 6 + 1 =
        // 7, so the extra third value 99 does not show in the result.
        assertEquals(7, f.accept(2, 3, 99));
        IFormula out = load(FormulaBuilder.input(2).cache(1).output("#2").array("#2 = #0 - #1", "0"));
        // With output #2 the result is read from the cache slot, 2 - 3 = -1, rather than from the
        // final expression 0.
        assertEquals(-1, out.accept(2, 3));
    }

    /** A chain whose entries nest depth levels of conditionals in all. */
    private static FormulaBuilder nested(int depth) {
        FormulaBuilder b = FormulaBuilder.inputs("a");
        FormulaBuilder.ConditionalEntry e = b.cond("a > 0").flat("a + 1");
        // Each pass wraps the previous entry in one more conditional, so nested(7) has seven
        // levels and nested(8) eight.
        for (int i = 1; i < depth; i++) e = b.cond("a > 0").chain(e);
        return b.chain(e);
    }

    @Test
    void errorPaths() {
        assertFails("Unknown variable: #b", () -> load(FormulaBuilder.inputs("a").flat("#b + 1")));
        assertFails("Unknown comparison operator", () -> load(FormulaBuilder.inputs("a").ifelse("a = 1", "1", "2")));
        // Seven levels still compile and, as 7 > 0 at every level, reach a + 1 = 8; one more level
        // must fail with the message checked below.
        assertEquals(8, load(nested(7)).accept(7));
        assertFails("条件嵌套过深", () -> load(nested(8)));
        assertFails("inputs or input", () -> load("{\"formula\": \"1\"}"));
        assertFails("field: formula", () -> load(FormulaBuilder.inputs("a")));
        assertFails("Output index out of range: 3", () -> load(FormulaBuilder.input(1).cache(1).output("#3").flat("#0")));
        assertFails("Expected at least 2 values", () -> load(FormulaBuilder.input(2).flat("#0")).accept(1));
        assertFails("#0 * (", () -> load(FormulaBuilder.input(1).flat("#0 * (")));
    }
}
