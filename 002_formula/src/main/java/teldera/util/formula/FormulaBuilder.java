package teldera.util.formula;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Fluent builder for the JSON that JsonFormula reads. Names passed to inputs() and caches() get a
 * # prefix in every formula, condition and output string passed later. Prefixing happens at call
 * time, so caches() must come before any formula or output that uses a cache name.
 */
public final class FormulaBuilder {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private final JsonObject root = new JsonObject();
    /**
     * Insertion-ordered. The same set is handed to entries made by cond(), so those entries also
     * see names added to this builder later.
     */
    private final Set<String> knownNames = new LinkedHashSet<>();

    private FormulaBuilder() {}

    /** Named mode: inputs are accessible by name in formulas. */
    public static FormulaBuilder inputs(String... names) {
        FormulaBuilder b = new FormulaBuilder();
        JsonArray arr = new JsonArray();
        for (String n : names) { arr.add(n); b.knownNames.add(n); }
        b.root.add("inputs", arr);
        return b;
    }

    /** Unnamed mode: inputs are accessed via #0..#n-1. */
    public static FormulaBuilder input(int count) {
        // No names are recorded here, so addHashes leaves every string as given and formulas must
        // use #0..#n-1 directly.
        FormulaBuilder b = new FormulaBuilder();
        b.root.addProperty("input", count);
        return b;
    }

    public FormulaBuilder caches(String... names) {
        JsonArray arr = new JsonArray();
        // Cache names follow the input names. JsonFormula gives caches the slots right after the
        // inputs.
        for (String n : names) { arr.add(n); knownNames.add(n); }
        root.add("caches", arr);
        return this;
    }

    public FormulaBuilder cache(int count) {
        root.addProperty("cache", count);
        return this;
    }

    public FormulaBuilder output(String variable) {
        // With inputs("hp"), output("hp") is stored as "#hp". In unnamed mode the caller must pass
        // "#N" itself.
        root.addProperty("output", addHashes(variable));
        return this;
    }

    // ===== Formula elements =====

    /** Simple flat formula (single string). */
    public FormulaBuilder flat(String formula) {
        root.addProperty("formula", addHashes(formula));
        return this;
    }

    /** Simple flat formula (multiple strings, e.g. array mode). */
    public FormulaBuilder array(String... formulas) {
        JsonArray arr = new JsonArray();
        for (String f : formulas) arr.add(addHashes(f));
        root.add("formula", arr);
        return this;
    }

    /** Mixed formula: strings and conditional entries. */
    public FormulaBuilder mixed(Object... elements) {
        // Strings are prefixed and entries are serialized. Any other element, including null,
        // throws.
        JsonArray arr = new JsonArray();
        for (Object e : elements) {
            if (e instanceof String s) arr.add(addHashes(s));
            else if (e instanceof ConditionalEntry ce) arr.add(ce.toJson());
            else throw new IllegalArgumentException("Mixed elements must be String or ConditionalEntry, got: " + e);
        }
        root.add("formula", arr);
        return this;
    }

    /** Chain conditional as the formula (no default). */
    public FormulaBuilder chain(ConditionalEntry... entries) {
        // Entries keep the given order, and at runtime the first condition that holds wins.
        root.add("formula", buildConditional(entries, null));
        return this;
    }

    /** Chain conditional as formula with explicit default. */
    public FormulaBuilder chainDef(ConditionalEntry[] entries, Object defFormula) {
        root.add("formula", buildConditional(entries, defFormula != null ? toFormulaElementHashed(defFormula) : null));
        return this;
    }

    /** Standalone default — must follow chain() or a conditional in mixed(). */
    public FormulaBuilder def(String... formulas) {
        // Formulas are prefixed before the target is looked up. One formula is stored as a string,
        // several as an array, and any existing default is replaced.
        String[] hashed = new String[formulas.length];
        for (int i = 0; i < formulas.length; i++) {
            hashed[i] = addHashes(formulas[i]);
        }

        // Try to attach to the last top-level chain JsonObject.
        // The conditional may be a {condition:..., formula:...} entry inside a JsonArray,
        // or a direct {chain:...} JsonObject.
        JsonElement f = root.get("formula");
        // In an array the last object holding a chain or a condition is the target, and any
        // strings after it are skipped.
        if (f instanceof JsonArray arr) {
            // Scan from end for the last chain or conditional object
            for (int i = arr.size() - 1; i >= 0; i--) {
                if (arr.get(i).isJsonObject()) {
                    JsonObject obj = arr.get(i).getAsJsonObject();
                    if (obj.has("chain")) {
                        setDefault(obj, hashed);
                        return this;
                    }
                    // Wrap {condition:..., formula:...} into {chain:[{condition:..., formula:...}]}
                    if (obj.has("condition")) {
                        // A bare condition entry has no place for a default, so it is wrapped in a
                        // one-entry chain that replaces it at the same array index.
                        JsonObject chainObj = new JsonObject();
                        JsonArray chainArr = new JsonArray();
                        chainArr.add(obj);
                        chainObj.add("chain", chainArr);
                        setDefault(chainObj, hashed);
                        arr.set(i, chainObj);
                        return this;
                    }
                }
            }
        } else if (f != null && f.isJsonObject()) {
            JsonObject obj = f.getAsJsonObject();
            if (obj.has("chain")) {
                setDefault(obj, hashed);
                return this;
            }
        }
        throw new IllegalStateException("def() must be called after chain() or a conditional in mixed()");
    }

    private static void setDefault(JsonObject chainObj, String... formulas) {
        // Zero formulas store an empty array, which compiles to no default steps.
        if (formulas.length == 1) {
            chainObj.addProperty("default", formulas[0]);
        } else {
            JsonArray defArr = new JsonArray();
            for (String s : formulas) defArr.add(s);
            chainObj.add("default", defArr);
        }
    }

    /** Top-level if-else in formula field. */
    public FormulaBuilder ifelse(String condition, Object ifFormula, Object elseFormula) {
        JsonObject obj = new JsonObject();
        obj.addProperty("if", addHashes(condition));
        obj.add("formula", toFormulaElementHashed(ifFormula));
        obj.add("else", toFormulaElementHashed(elseFormula));
        root.add("formula", obj);
        return this;
    }

    public String build() {
        return GSON.toJson(root);
    }

    public JsonFormula buildFormula() {
        // Serializing and reparsing gives JsonFormula its own tree, so later builder calls do not
        // change it. Compilation happens here, so an invalid formula throws here.
        return new JsonFormula(JsonParser.parseString(GSON.toJson(root)).getAsJsonObject());
    }

    /** Create a conditional entry. Auto-adds # prefix to known input names. */
    public ConditionalEntry cond(String condition) {
        // Strings given to the entry afterwards are prefixed with this builder's names.
        return new ConditionalEntry(addHashes(condition), knownNames);
    }

    /** Raw condition with no auto-prefix (for unnamed mode or manual control). */
    public static ConditionalEntry condRaw(String condition) {
        // The empty name set makes every later string on this entry pass through unprefixed.
        return new ConditionalEntry(condition, Set.of());
    }

    // ===== ConditionalEntry (builder DSL node) =====

    public static final class ConditionalEntry {
        /**
         * One condition plus its formula. Each setter below replaces formula, so the last call
         * wins. Until one is called, formula is null and is serialized as JSON null.
         */
        private final String condition;
        private final Set<String> names;
        private JsonElement formula; // flat string/array, chain JSON, if-else JSON

        ConditionalEntry(String condition, Set<String> names) { this.condition = condition; this.names = names; }

        /** Set a single formula string for this condition. */
        public ConditionalEntry flat(String f) { formula = new JsonPrimitive(addHashes(f, names)); return this; }

        /** Set an array of formulas for this condition. */
        public ConditionalEntry array(String... formulas) {
            JsonArray arr = new JsonArray();
            for (String f : formulas) arr.add(addHashes(f, names));
            formula = arr;
            return this;
        }

        /** Chain sub-conditionals under this condition (no default). */
        public ConditionalEntry chain(ConditionalEntry... entries) {
            formula = buildConditional(entries, null);
            return this;
        }

        /** Chain sub-conditionals with explicit default. */
        public ConditionalEntry chainDef(ConditionalEntry[] entries, Object def) {
            // The default is prefixed here and passed on as a JsonElement, which toFormulaElement
            // returns unchanged.
            formula = buildConditional(entries, def != null ? toFormulaElementHashed(def, names) : null);
            return this;
        }

        /** Set default on chain-form formula. Has no effect on other entries. */
        public ConditionalEntry def(String... formulas) {
            // Silently does nothing unless formula is a chain, unlike the builder's def(), which
            // throws.
            if (formula instanceof JsonObject obj && obj.has("chain")) {
                if (formulas.length == 1) {
                    obj.addProperty("default", addHashes(formulas[0], names));
                } else {
                    JsonArray defArr = new JsonArray();
                    for (String s : formulas) defArr.add(addHashes(s, names));
                    obj.add("default", defArr);
                }
            }
            return this;
        }

        /** Nested if-else under this condition. */
        public ConditionalEntry ifelse(String cond, Object ifF, Object elseF) {
            JsonObject obj = new JsonObject();
            obj.addProperty("if", addHashes(cond, names));
            obj.add("formula", toFormulaElementHashed(ifF, names));
            obj.add("else", toFormulaElementHashed(elseF, names));
            formula = obj;
            return this;
        }

        JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("condition", condition);
            obj.add("formula", formula);
            return obj;
        }
    }

    // ===== Internal helpers =====

    private static JsonObject buildConditional(ConditionalEntry[] entries, Object def) {
        // A null default adds no "default" key.
        JsonArray chainArr = new JsonArray();
        for (ConditionalEntry e : entries) chainArr.add(e.toJson());
        JsonObject obj = new JsonObject();
        obj.add("chain", chainArr);
        if (def != null) obj.add("default", toFormulaElement(def));
        return obj;
    }

    private JsonElement toFormulaElementHashed(Object o) {
        return toFormulaElementHashed(o, knownNames);
    }

    static JsonElement toFormulaElementHashed(Object o, Set<String> names) {
        // Accepts String, String[] or ConditionalEntry. Anything else, including null, throws.
        if (o instanceof String s) return new JsonPrimitive(addHashes(s, names));
        if (o instanceof String[] arr) {
            JsonArray ja = new JsonArray();
            for (String s : arr) ja.add(addHashes(s, names));
            return ja;
        }
        if (o instanceof ConditionalEntry ce) return ce.toJson();
        throw new IllegalArgumentException("Unknown formula element: " + o);
    }

    static JsonElement toFormulaElement(Object o) {
        // Adds no # prefixes. Strings are stored exactly as passed.
        if (o instanceof String s) return new JsonPrimitive(s);
        if (o instanceof String[] arr) {
            JsonArray ja = new JsonArray();
            for (String s : arr) ja.add(s);
            return ja;
        }
        if (o instanceof ConditionalEntry ce) return ce.toJson();
        // Already converted (e.g. a hashed default from ConditionalEntry.chainDef)
        if (o instanceof JsonElement je) return je;
        throw new IllegalArgumentException("Unknown formula element: " + o);
    }

    private String addHashes(String s) {
        return addHashes(s, knownNames);
    }

    /** Add # prefix to known names that aren't already prefixed. */
    static String addHashes(String s, Set<String> names) {
        // An empty set (unnamed mode or condRaw) returns the string untouched.
        if (names.isEmpty()) return s;
        // Sort by length descending to match longer names first
        String[] sorted = names.stream().sorted((a, b) -> Integer.compare(b.length(), a.length())).toArray(String[]::new);
        // Example with names {hp, maxHp}: "hp / maxHp" becomes "#hp / #maxHp", while "hp2" and
        // "#hp" are left alone. Since "#name" is never rematched, running this twice gives the
        // same result.
        for (String name : sorted) {
            // Match standalone name: not preceded by an identifier char or #,
            // and not followed by an identifier char. Won't match inside identifiers.
            s = s.replaceAll("(?<![a-zA-Z0-9_#])" + Pattern.quote(name) + "(?![a-zA-Z0-9_])", "#" + name);
        }
        return s;
    }
}
