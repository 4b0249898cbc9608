package teldera.util.formula;

import com.google.gson.JsonObject;

/**
 * A compiled formula: takes expectInputSize() values and returns one number.
 */
public interface IFormula {

    int expectInputSize();

    double accept(double... values);

    /**
     * Compiles a formula JSON object, such as one written by FormulaBuilder.build(). Invalid
     * input throws a RuntimeException here, not at accept time.
     */
    static IFormula of(JsonObject json) {
        return new JsonFormula(json);
    }
}
