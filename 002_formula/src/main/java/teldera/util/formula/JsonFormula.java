/*
 * Compiles a JSON formula description once into a tree of steps, then evaluates that tree over an
 * array of numeric slots on each call. The constructor lays out the slots as inputs, then caches,
 * then one result slot, and builds a name-to-slot map. preprocess uses that map to rewrite named
 * references into #index form in the output field, in every formula string and in every condition;
 * the map is dropped once parsing ends. parseFormulaElement and parseConditional turn strings,
 * arrays and objects into StraightStep and ConditionalStep nodes. accept copies the inputs into a
 * fresh slot array and runs the top-level steps in order through executeStep.
 */
package teldera.util.formula;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON-based formula implementation. Parses the JSON and compiles all formula strings at construction;
 * invalid input throws a RuntimeException.
 */
final class JsonFormula implements IFormula {

    /**
     * Operator codes stored in Condition.op. Condition.parse picks one of them, and evaluate
     * switches on it; any other code makes evaluate return false.
     */
    static final int OP_EQ = 0, OP_NE = 1, OP_GE = 2, OP_LE = 3, OP_GT = 4, OP_LT = 5;

    /**
     * Number of leading caller values that accept copies into slots 0..expectInputSize-1. Any
     * values past this count are ignored.
     */
    final int expectInputSize;
    /**
     * Index of the slot that bare expressions assign to, equal to inputLen + cacheLen. For
     * example, two inputs and one cache give slot 3, and each call then uses a slot array of
     * length 4.
     */
    final int returnSlot;
    /**
     * When this is -1, accept returns the value of the last top-level step instead of reading a
     * slot.
     */
    final int outputIdx; // -1 = no output override
    final Step[] steps;
    /**
     * Maps each input or cache name to its slot. It is needed only while the constructor runs, and
     * is set to null at the end, so preprocess can never run after construction.
     */
    private Map<String, Integer> varMap;

    // ===== IR node types =====

    sealed interface Step permits StraightStep, ConditionalStep {}

    /**
     * Runs one compiled formula. Its value becomes the value of the step.
     */
    record StraightStep(CompiledFormula formula) implements Step {}

    /**
     * Branches are tried in order, and the first one whose condition holds runs. If none holds,
     * defaultBranch runs; when it is empty, the step yields 0.0.
     */
    record ConditionalStep(ConditionalBranch[] branches, Step[] defaultBranch) implements Step {}

    record ConditionalBranch(Condition condition, Step[] steps) {}

    /**
     * A comparison in which each side is either a constant or a slot index. leftIsVar and
     * rightIsVar choose which of the paired fields applies.
     */
    record Condition(int op, boolean leftIsVar, double leftConst, int leftVarIdx,
                     boolean rightIsVar, double rightConst, int rightVarIdx) {
        boolean evaluate(double[] vars) {
            double l = leftIsVar ? vars[leftVarIdx] : leftConst;
            double r = rightIsVar ? vars[rightVarIdx] : rightConst;
            // These are plain double comparisons. If either side is NaN, every operator except
            // OP_NE yields false.
            return switch (op) {
                case OP_EQ -> l == r;
                case OP_NE -> l != r;
                case OP_GE -> l >= r;
                case OP_LE -> l <= r;
                case OP_GT -> l > r;
                case OP_LT -> l < r;
                default    -> false;
            };
        }

        /**
         * Operators are found by the first indexOf match, not by tokenizing. The two-character
         * forms are tried before '>' and '<', so "#0 >= 2" is not split at '>' with "= 2" left as
         * the right side.
         */
        static Condition parse(String s) {
            String trimmed = s.trim();
            // Find the operator in the string
            int opIdx;
            // Check longer operators first to avoid partial matches
            opIdx = trimmed.indexOf("==");
            if (opIdx >= 0) return build(trimmed, opIdx, 2, OP_EQ);
            opIdx = trimmed.indexOf("!=");
            if (opIdx >= 0) return build(trimmed, opIdx, 2, OP_NE);
            opIdx = trimmed.indexOf(">=");
            if (opIdx >= 0) return build(trimmed, opIdx, 2, OP_GE);
            opIdx = trimmed.indexOf("<=");
            if (opIdx >= 0) return build(trimmed, opIdx, 2, OP_LE);
            opIdx = trimmed.indexOf('>');
            if (opIdx >= 0) return build(trimmed, opIdx, 1, OP_GT);
            opIdx = trimmed.indexOf('<');
            if (opIdx >= 0) return build(trimmed, opIdx, 1, OP_LT);
            throw new RuntimeException("Unknown comparison operator in: " + s);
        }

        private static Condition build(String s, int opIdx, int opLen, int op) {
            String left = s.substring(0, opIdx).trim();
            String right = s.substring(opIdx + opLen).trim();
            // The error here covers input such as "> 3" or "#0 ==", where one side is empty. A
            // side that is neither "#N" nor a number fails inside parseDouble or parseInt instead.
            if (left.isEmpty() || right.isEmpty()) {
                throw new RuntimeException("Invalid condition format: " + s);
            }
            boolean leftIsVar = left.startsWith("#");
            boolean rightIsVar = right.startsWith("#");
            // For example, "#2 < 1.5" gives leftIsVar = true with leftVarIdx = 2, and rightConst =
            // 1.5. Unused fields stay 0.
            double leftConst = leftIsVar ? 0 : Double.parseDouble(left);
            int leftVarIdx = leftIsVar ? Integer.parseInt(left.substring(1)) : 0;
            double rightConst = rightIsVar ? 0 : Double.parseDouble(right);
            int rightVarIdx = rightIsVar ? Integer.parseInt(right.substring(1)) : 0;
            return new Condition(op, leftIsVar, leftConst, leftVarIdx, rightIsVar, rightConst, rightVarIdx);
        }
    }

    // ===== Constructor (init-time parsing) =====

    JsonFormula(JsonObject json) {
        boolean hasNamedInputs = json.has("inputs");
        int inputLen;
        // Named inputs take precedence. The input count is the array length when "inputs" is
        // present, and the explicit number from "input" otherwise.
        if (hasNamedInputs) {
            inputLen = json.getAsJsonArray("inputs").size();
        } else if (json.has("input")) {
            inputLen = json.get("input").getAsInt();
        } else {
            throw new RuntimeException("Formula missing required field: inputs or input");
        }
        this.expectInputSize = inputLen;

        boolean hasNamedCaches = json.has("caches");
        int cacheLen;
        if (hasNamedCaches) {
            cacheLen = json.getAsJsonArray("caches").size();
        } else if (json.has("cache")) {
            cacheLen = json.get("cache").getAsInt();
        } else {
            cacheLen = 0;
        }
        // Caches take the slots right after the inputs, and the single result slot comes after all
        // of them.
        this.returnSlot = inputLen + cacheLen;

        this.varMap = new HashMap<>();
        if (hasNamedInputs) {
            JsonArray arr = json.getAsJsonArray("inputs");
            for (int i = 0; i < inputLen; i++) {
                varMap.put(arr.get(i).getAsString(), i);
            }
        }
        if (hasNamedCaches) {
            JsonArray arr = json.getAsJsonArray("caches");
            for (int i = 0; i < cacheLen; i++) {
                // Cache names are shifted by inputLen. With inputs [a, b] and caches [t], for
                // example, t maps to slot 2.
                varMap.put(arr.get(i).getAsString(), inputLen + i);
            }
        }

        JsonElement formulaElem = json.get("formula");
        if (formulaElem == null) {
            throw new RuntimeException("Formula missing required field: formula");
        }

        // Parse output field (optional)
        if (json.has("output")) {
            // The output field may name a variable or give "#N". Either way it must become
            // "#index", with the index ranging from 0 up to and including returnSlot.
            String raw = preprocess(json.get("output").getAsString().trim());
            if (!raw.startsWith("#") || raw.length() < 2) {
                throw new RuntimeException("Invalid output field: " + raw);
            }
            int idx = Integer.parseInt(raw.substring(1));
            if (idx < 0 || idx > returnSlot) {
                throw new RuntimeException("Output index out of range: " + idx);
            }
            this.outputIdx = idx;
        } else {
            this.outputIdx = -1;
        }

        List<Step> stepList = new ArrayList<>();
        // The top-level formula starts at depth 0. Each object nested below it raises the depth by
        // one, and parseConditional enforces the depth limit.
        parseFormulaElement(formulaElem, 0, stepList);
        this.steps = stepList.toArray(new Step[0]);
        this.varMap = null;
    }

    // ===== Runtime accept() =====

    @Override
    public int expectInputSize() { return expectInputSize; }

    @Override
    public double accept(double... values) {
        if (values.length < expectInputSize) {
            throw new IllegalArgumentException(
                    "Expected at least " + expectInputSize + " values, got " + values.length);
        }

        // The array is new on every call, so cache slots and the result slot start at 0.0 and no
        // state carries over between calls.
        double[] vars = new double[returnSlot + 1];
        System.arraycopy(values, 0, vars, 0, expectInputSize);

        double result = 0.0;
        for (int i = 0; i < steps.length; i++) {
            result = executeStep(steps[i], vars);
        }
        // Only the last top-level step's value is kept, unless an output slot was configured.
        return outputIdx >= 0 ? vars[outputIdx] : result;
    }

    private static double executeStep(Step step, double[] vars) {
        if (step instanceof StraightStep s) {
            return s.formula.eval(vars);
        }
        ConditionalStep c = (ConditionalStep) step;
        ConditionalBranch[] branches = c.branches;

        // Branch bodies run in order, and a branch yields the value of its last step. An empty
        // body yields 0.0.
        for (int i = 0; i < branches.length; i++) {
            if (branches[i].condition.evaluate(vars)) {
                Step[] body = branches[i].steps;
                double r = 0.0;
                for (int j = 0; j < body.length; j++) {
                    r = executeStep(body[j], vars);
                }
                return r;
            }
        }

        Step[] defBody = c.defaultBranch;
        double r = 0.0;
        for (int j = 0; j < defBody.length; j++) {
            r = executeStep(defBody[j], vars);
        }
        return r;
    }

    // ===== Formula element parsing =====

    private void parseFormulaElement(JsonElement elem, int depth, List<Step> out) {
        // A string becomes one step, and an array flattens its elements into the same list at the
        // same depth. An object becomes a conditional one level deeper.
        if (elem.isJsonPrimitive()) {
            out.add(parseFormulaString(elem.getAsString()));
        } else if (elem.isJsonArray()) {
            JsonArray arr = elem.getAsJsonArray();
            for (int i = 0; i < arr.size(); i++) {
                parseFormulaElement(arr.get(i), depth, out);
            }
        } else if (elem.isJsonObject()) {
            out.add(parseConditional(elem.getAsJsonObject(), depth + 1));
        } else {
            throw new RuntimeException("Unexpected formula element type: " + elem);
        }
    }

    private StraightStep parseFormulaString(String str) {
        String trimmed = preprocess(str.trim());
        // A string that does not start with a "#N =" target is made to assign to the result slot.
        // For example, "#0 + #1" with returnSlot 3 becomes "#3 = #0 + #1".
        if (!isAssignment(trimmed)) {
            trimmed = "#" + returnSlot + " = " + trimmed;
        }
        return new StraightStep(new CompiledFormula(trimmed, returnSlot));
    }

    /**
     * This skips the '#', the digits and any spaces, then looks for '='. It runs after preprocess,
     * so named targets are already numeric.
     */
    private static boolean isAssignment(String s) {
        if (!s.startsWith("#")) return false;
        int i = 1;
        while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i < s.length() && s.charAt(i) == '=';
    }

    // ===== Conditional parsing =====

    private ConditionalStep parseConditional(JsonObject obj, int depth) {
        // The top-level conditional has depth 1, so at most seven levels of nested conditional
        // objects are accepted.
        if (depth > 7) {
            throw new RuntimeException("条件嵌套过深，影响游戏性能");
        }
        List<ConditionalBranch> branchList = new ArrayList<>();
        List<Step> defaultSteps = new ArrayList<>();

        // An object with an "if" key is read as if/else, where "else" fills the default steps. Any
        // other object must carry a "chain" array, with an optional "default".
        if (obj.has("if")) {
            // if-else form
            Condition cond = parseCondition(obj.get("if").getAsString());
            List<Step> ifSteps = new ArrayList<>();
            parseFormulaElement(obj.get("formula"), depth, ifSteps);
            branchList.add(new ConditionalBranch(cond, ifSteps.toArray(new Step[0])));

            if (obj.has("else")) {
                parseFormulaElement(obj.get("else"), depth, defaultSteps);
            }
        } else {
            // chain form
            JsonArray chainArr = obj.getAsJsonArray("chain");
            for (int i = 0; i < chainArr.size(); i++) {
                JsonObject entry = chainArr.get(i).getAsJsonObject();
                Condition cond = parseCondition(entry.get("condition").getAsString());
                List<Step> steps = new ArrayList<>();
                parseFormulaElement(entry.get("formula"), depth, steps);
                branchList.add(new ConditionalBranch(cond, steps.toArray(new Step[0])));
            }

            if (obj.has("default")) {
                parseFormulaElement(obj.get("default"), depth, defaultSteps);
            }
        }

        return new ConditionalStep(
                branchList.toArray(new ConditionalBranch[0]),
                defaultSteps.toArray(new Step[0]));
    }

    /** A slot beyond inputs, caches and the result slot, or a negative one, is rejected here. */
    private Condition parseCondition(String raw) {
        Condition c = Condition.parse(preprocess(raw));
        // Slots from 0 through returnSlot are valid here, so a condition may test the result slot
        // as well as inputs and caches.
        if (c.leftIsVar && (c.leftVarIdx < 0 || c.leftVarIdx > returnSlot)
                || c.rightIsVar && (c.rightVarIdx < 0 || c.rightVarIdx > returnSlot)) {
            throw new RuntimeException("Condition slot out of range: " + raw);
        }
        return c;
    }

    // ===== # variable preprocessing =====

    /**
     * Replace #varName tokens with #index tokens. Leaves pure #N tokens untouched.
     * Occurs once at init time per string (formula, condition, output).
     */
    private String preprocess(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 8);
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // Only a '#' followed by a letter or underscore starts a name. "#12" and a trailing
            // '#' are copied unchanged.
            if (c == '#' && i + 1 < s.length()) {
                char next = s.charAt(i + 1);
                if (Character.isLetter(next) || next == '_') {
                    int end = i + 1;
                    while (end < s.length() && (Character.isLetterOrDigit(s.charAt(end)) || s.charAt(end) == '_')) {
                        end++;
                    }
                    String name = s.substring(i + 1, end);
                    // An unknown name throws. For example, "#speed*2" with speed at slot 1 becomes
                    // "#1*2".
                    Integer idx = varMap.get(name);
                    if (idx == null) {
                        throw new RuntimeException("Unknown variable: #" + name);
                    }
                    sb.append('#').append(idx);
                    i = end;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
