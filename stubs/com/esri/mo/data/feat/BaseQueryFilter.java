// Stand-in for the map library's BaseQueryFilter, written from this project's calls.
package com.esri.mo.data.feat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Selects features by a where clause: comparisons FIELD op value (=, <>, !=, <, >, <=, >=),
 * FIELD [NOT] LIKE 'pattern' (% and _), IS [NOT] NULL, joined by AND, OR, NOT and parentheses.
 * Strings compare without regard to case, numbers as numbers; a comparison with null fails.
 * A search first checks the clause against the layer's fields (check).
 */
public class BaseQueryFilter implements QueryFilter {
    private static final Pattern TOKEN = Pattern.compile(
            "\\s*('(?:[^']|'')*'|\"[^\"]*\"|\\[[^\\]]*\\]|<>|!=|<=|>=|[=<>()]|-?\\d+(?:\\.\\d*)?|[^\\s=<>!()']+)");
    private static final List<String> OPERATORS = Arrays.asList("=", "<>", "!=", "<", ">", "<=", ">=", "LIKE");
    private String where, unread = "";
    private Fields subFields;
    private List<String> tokens;
    private int pos;
    private Feature feature;
    /** The fields that the clause's names are looked up in. */
    private Fields fields;

    public BaseQueryFilter() {
    }

    public void setWhereClause(String where) {
        this.where = where;
        tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(where == null ? "" : where);
        while (m.lookingAt()) {
            tokens.add(m.group(1));
            m.region(m.end(), m.regionEnd());
        }
        unread = where == null ? "" : where.substring(m.regionStart()).trim();
    }

    /**
     * Refuses, with the reason as its message, a clause that cannot be parsed, that names a field
     * the fields lack or that leaves words over.
     */
    public synchronized void check(Fields fields) {
        if (!unread.isEmpty()) throw new IllegalArgumentException("Cannot read the clause from: " + unread);
        if (tokens == null || tokens.isEmpty()) return;
        feature = null;
        this.fields = fields;
        pos = 0;
        try {
            or();
        } catch (IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("The clause ends too early: " + where);
        }
        if (pos < tokens.size()) {
            throw new IllegalArgumentException("Words left over: " + String.join(" ", tokens.subList(pos, tokens.size())));
        }
    }

    public void setSubFields(Fields subFields) {
        this.subFields = subFields;
    }

    public String toString() {
        return where == null ? "" : where;
    }

    public synchronized boolean accepts(Feature f) {
        if (tokens == null || tokens.isEmpty()) return true;
        feature = f;
        fields = f.getFields();
        pos = 0;
        try {
            return or();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : "";
    }

    private boolean eat(String word) {
        if (!peek().equalsIgnoreCase(word)) return false;
        pos++;
        return true;
    }

    private boolean or() {
        boolean r = and();
        while (eat("OR")) r |= and();
        return r;
    }

    private boolean and() {
        boolean r = not();
        while (eat("AND")) r &= not();
        return r;
    }

    private boolean not() {
        if (eat("NOT")) return !not();
        if (eat("(")) {
            boolean r = or();
            if (!eat(")")) throw new IllegalArgumentException("A parenthesis is not closed");
            return r;
        }
        Object left = value(tokens.get(pos++));
        boolean negate = eat("NOT");
        if (eat("IS")) {
            negate = eat("NOT");
            if (!eat("NULL")) throw new IllegalArgumentException("IS needs NULL or NOT NULL");
            return negate != (left == null || left.toString().isEmpty());
        }
        String op = tokens.get(pos++).toUpperCase();
        if (!OPERATORS.contains(op)) throw new IllegalArgumentException("Not a comparison: " + op);
        Object right = value(tokens.get(pos++));
        if (left == null || right == null) return false; // as in SQL, a comparison with null fails
        if (op.equals("LIKE")) {
            String p = String.valueOf(right).replaceAll("([\\\\.\\[\\]{}()*+?^$|])", "\\\\$1")
                    .replace("%", ".*").replace("_", ".");
            return negate != Pattern.compile(p, Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
                    .matcher(String.valueOf(left)).matches();
        }
        int c = compare(left, right);
        return switch (op) {
            case "=" -> c == 0;
            case "<>", "!=" -> c != 0;
            case "<" -> c < 0;
            case ">" -> c > 0;
            case "<=" -> c <= 0;
            case ">=" -> c >= 0;
            default -> false;
        };
    }

    /** A quoted string, a number, or the value of the named field of the current feature (null while checking). */
    private Object value(String t) {
        if (t.startsWith("'")) return t.substring(1, t.length() - 1).replace("''", "'");
        if (t.matches("[=<>!()]+")) throw new IllegalArgumentException("A field or a value is missing before " + t);
        boolean quoted = t.startsWith("\"") || t.startsWith("[");
        String name = quoted ? t.substring(1, t.length() - 1) : t;
        int i = fields == null ? -1 : fields.findField(name);
        if (i >= 0) return feature == null ? null : feature.getValue(i);
        try {
            if (!quoted) return Double.valueOf(t);
        } catch (NumberFormatException e) {
            // a name, then
        }
        throw new IllegalArgumentException("The layer has no field " + name);
    }

    private static int compare(Object a, Object b) {
        try {
            return Double.compare(Double.parseDouble(a.toString().trim()), Double.parseDouble(b.toString().trim()));
        } catch (NumberFormatException e) {
            return a.toString().trim().compareToIgnoreCase(b.toString().trim());
        }
    }
}
