package teldera.util.formula;

/**
 * One compiled statement "#N = expression". The text is parsed once at construction into a tree
 * of nodes; invalid text throws a RuntimeException naming the text. Expressions support numbers,
 * #index slots, + - * / with the usual precedence, unary minus, parentheses and the functions
 * pow(a, b), max(a, b), floor(x) and log(base, x). A slot above lastSlot is invalid too.
 */
final class CompiledFormula {

    /** A compiled expression part, evaluated against the slot array. */
    private interface Node {
        double eval(double[] vars);
    }

    private final int target;
    private final Node root;
    /** Parse state, used only during construction. */
    private final String src;
    private final int lastSlot;
    private int pos;

    CompiledFormula(String statement, int lastSlot) {
        // Example: "#3 = #0 + 2 * #1" gives target 3 and the tree add(#0, mul(2, #1)).
        this.src = statement;
        this.lastSlot = lastSlot;
        skipSpaces();
        if (!peek('#')) throw error("expected #N = expression");
        pos++;
        this.target = readIndex();
        skipSpaces();
        if (!peek('=')) throw error("expected '='");
        pos++;
        this.root = parseSum();
        skipSpaces();
        if (pos < src.length()) throw error("unexpected text");
    }

    /** Computes the expression, stores it in slot N and returns it. */
    double eval(double[] vars) {
        double v = root.eval(vars);
        vars[target] = v;
        return v;
    }

    // ===== Recursive descent: sum > product > unary > primary =====

    private Node parseSum() {
        Node left = parseProduct();
        while (true) {
            skipSpaces();
            Node l = left;
            if (peek('+')) { pos++; Node r = parseProduct(); left = v -> l.eval(v) + r.eval(v); }
            else if (peek('-')) { pos++; Node r = parseProduct(); left = v -> l.eval(v) - r.eval(v); }
            else return left;
        }
    }

    private Node parseProduct() {
        Node left = parseUnary();
        while (true) {
            skipSpaces();
            Node l = left;
            if (peek('*')) { pos++; Node r = parseUnary(); left = v -> l.eval(v) * r.eval(v); }
            else if (peek('/')) { pos++; Node r = parseUnary(); left = v -> l.eval(v) / r.eval(v); }
            else return left;
        }
    }

    private Node parseUnary() {
        skipSpaces();
        if (peek('-')) {
            pos++;
            Node n = parseUnary();
            return v -> -n.eval(v);
        }
        return parsePrimary();
    }

    private Node parsePrimary() {
        skipSpaces();
        if (pos >= src.length()) throw error("unexpected end");
        char c = src.charAt(pos);
        if (c == '(') {
            pos++;
            Node n = parseSum();
            expect(')');
            return n;
        }
        if (c == '#') {
            pos++;
            int idx = readIndex();
            return v -> v[idx];
        }
        if (Character.isDigit(c) || c == '.') {
            int start = pos;
            while (pos < src.length() && (Character.isDigit(src.charAt(pos)) || src.charAt(pos) == '.')) pos++;
            double d;
            try {
                d = Double.parseDouble(src.substring(start, pos));
            } catch (NumberFormatException e) {
                pos = start;
                throw error("bad number");
            }
            return v -> d;
        }
        if (Character.isLetter(c)) {
            int start = pos;
            while (pos < src.length() && Character.isLetter(src.charAt(pos))) pos++;
            String name = src.substring(start, pos);
            boolean unary = switch (name) {
                case "floor" -> true;
                case "pow", "max", "log" -> false;
                default -> { pos = start; throw error("unknown function " + name); }
            };
            expect('(');
            Node a = parseSum();
            Node b = unary ? null : parseSecondArg();
            expect(')');
            return switch (name) {
                case "floor" -> v -> Math.floor(a.eval(v));
                case "pow" -> v -> Math.pow(a.eval(v), b.eval(v));
                case "max" -> v -> Math.max(a.eval(v), b.eval(v));
                // log(base, x) = ln(x) / ln(base).
                default -> v -> Math.log(b.eval(v)) / Math.log(a.eval(v));
            };
        }
        throw error("unexpected character '" + c + "'");
    }

    private Node parseSecondArg() {
        expect(',');
        return parseSum();
    }

    // ===== Lexing helpers =====

    private int readIndex() {
        int start = pos;
        while (pos < src.length() && Character.isDigit(src.charAt(pos))) pos++;
        if (start == pos) throw error("expected slot index after #");
        int idx = Integer.parseInt(src.substring(start, pos));
        if (idx > lastSlot) throw error("slot out of range");
        return idx;
    }

    private void expect(char c) {
        skipSpaces();
        if (!peek(c)) throw error("expected '" + c + "'");
        pos++;
    }

    private boolean peek(char c) {
        return pos < src.length() && src.charAt(pos) == c;
    }

    private void skipSpaces() {
        while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) pos++;
    }

    private RuntimeException error(String what) {
        return new RuntimeException("Invalid formula '" + src + "': " + what + " at position " + pos);
    }
}
