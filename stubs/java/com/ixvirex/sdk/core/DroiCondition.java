// Stand-in for the cloud backend SDK's query condition: a field, an operator and a value, or
// several conditions joined by and(); it is checked against each stored object.
package com.ixvirex.sdk.core;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DroiCondition {
    public enum Type {
        EQ, NEQ, LT, LT_OR_EQ, GT, GT_OR_EQ, IN, NIN,
        CONTAINS, NOTCONTAINS, STARTSWITH, NOTSTARTSWITH, ENDSWITH, NOTENDSWITH
    }

    private final String field;
    private final String type;
    private final Object value;
    private final List<DroiCondition> all;

    private DroiCondition(String field, String type, Object value, List<DroiCondition> all) {
        this.field = field;
        this.type = type;
        this.value = value;
        this.all = all;
    }

    public static DroiCondition cond(String field, String type, Object value) {
        return new DroiCondition(field, type, value, null);
    }

    public static DroiCondition cond(String field, Type type, Object value) {
        return cond(field, type.name(), value);
    }

    public DroiCondition and(DroiCondition other) {
        List<DroiCondition> both = new ArrayList<>();
        both.add(this);
        both.add(other);
        return new DroiCondition(null, null, null, both);
    }

    /** Whether a stored object matches; an unknown operator throws IllegalArgumentException. */
    boolean matches(JSONObject row) {
        if (all != null) {
            for (DroiCondition condition : all) {
                if (!condition.matches(row)) {
                    return false;
                }
            }
            return true;
        }
        Type op = Type.valueOf(type);
        Object stored = row.opt(field);
        if (stored == JSONObject.NULL) {
            stored = null;
        }
        switch (op) {
            case EQ:
                return same(stored, value);
            case NEQ:
                return !same(stored, value);
            case IN:
                return in(stored);
            case NIN:
                return !in(stored);
            default:
                break;
        }
        if (stored == null || value == null) {
            return false;
        }
        String text = stored.toString();
        String given = value.toString();
        switch (op) {
            case LT:
                return order(stored, value) < 0;
            case LT_OR_EQ:
                return order(stored, value) <= 0;
            case GT:
                return order(stored, value) > 0;
            case GT_OR_EQ:
                return order(stored, value) >= 0;
            case CONTAINS:
                return text.contains(given);
            case NOTCONTAINS:
                return !text.contains(given);
            case STARTSWITH:
                return text.startsWith(given);
            case NOTSTARTSWITH:
                return !text.startsWith(given);
            case ENDSWITH:
                return text.endsWith(given);
            default:
                return !text.endsWith(given);
        }
    }

    private boolean in(Object stored) {
        for (Object item : (Collection<?>) value) {
            if (same(stored, item)) {
                return true;
            }
        }
        return false;
    }

    private static Double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.valueOf(value.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Numbers compare by value (a number and its text are the same), anything else by its text. */
    private static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number || b instanceof Number) {
            Double x = number(a);
            Double y = number(b);
            if (x != null && y != null) {
                return x.equals(y);
            }
        }
        return a.toString().equals(b.toString());
    }

    /** Numbers and numeric texts (e.g. date stamps) order by value, other texts alphabetically. */
    private static int order(Object a, Object b) {
        Double x = number(a);
        Double y = number(b);
        if (x != null && y != null) {
            return Double.compare(x, y);
        }
        return a.toString().compareTo(b.toString());
    }
}
