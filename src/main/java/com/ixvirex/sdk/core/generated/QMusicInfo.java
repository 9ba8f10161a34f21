/*
 * Gives query code fixed key strings for a music record's fields and one static factory per field
 * and operator. Every factory passes a key constant, a DroiCondition.Type and the caller's value
 * unchanged to DroiCondition.cond and returns whatever it builds. The class keeps no state beyond
 * four string constants, so the factories need no call order and their results can be built in any
 * sequence. Which operators a field gets follows its comment group: the two number fields get
 * ordering operators, name gets prefix and suffix matching, and Id gets equality, containment and
 * list membership only. No factory here checks the value's type, null or emptiness.
 */
package com.ixvirex.sdk.core.generated;

import com.ixvirex.sdk.core.DroiCondition;

import java.util.ArrayList;

public class QMusicInfo {

	/**
	 * The Java name Id maps to the key "_Id", with a leading underscore, so every Id_ factory
	 * addresses that key; changing this string redirects all of them at once.
	 */
	public static final String Id = "_Id";
	public static final String fastNum = "fastNum";
	public static final String name = "name";
	public static final String slowNum = "slowNum";

	//for type String and Date
	public static DroiCondition Id_eq(Object value) {
		return DroiCondition.cond(Id, DroiCondition.Type.EQ, value);
	}

	public static DroiCondition Id_neq(Object value) {
		return DroiCondition.cond(Id, DroiCondition.Type.NEQ, value);
	}
	
	public static DroiCondition Id_contains(Object value) {
		return DroiCondition.cond(Id, DroiCondition.Type.CONTAINS, value);
	}
	
	public static DroiCondition Id_notcontains(Object value) {
		return DroiCondition.cond(Id, DroiCondition.Type.NOTCONTAINS, value);
	}

	/**
	 * The list is taken as a raw ArrayList and handed on as the value; the negated form, Id_notIn,
	 * uses the NIN type.
	 */
	public static DroiCondition Id_in(ArrayList value) {
		return DroiCondition.cond(Id, DroiCondition.Type.IN, value);
	}

	public static DroiCondition Id_notIn(ArrayList value) {
		return DroiCondition.cond(Id, DroiCondition.Type.NIN, value);
	}
	
	//for int and double
	public static DroiCondition fastNum_eq(Object value) {
		return DroiCondition.cond(fastNum, DroiCondition.Type.EQ, value);
	}
	public static DroiCondition fastNum_neq(Object value) {
		return DroiCondition.cond(fastNum, DroiCondition.Type.NEQ, value);
	}
	public static DroiCondition fastNum_lt(Object value) {
		return DroiCondition.cond(fastNum, DroiCondition.Type.LT, value);
	}
	/**
	 * Long names are aliases of the short ones with the same Type, e.g. fastNum_lt(5) and
	 * fastNum_lessThan(5) both call cond(fastNum, LT, 5), so either may be used.
	 */
	public static DroiCondition fastNum_lessThan(Object value) {
		return DroiCondition.cond(fastNum, DroiCondition.Type.LT, value);
	}
	/**
	 * The OrEq and OrEqual variants select LT_OR_EQ or GT_OR_EQ, while lt, lessThan, gt and
	 * greaterThan select the strict LT and GT types.
	 */
	public static DroiCondition fastNum_ltOrEq(Object value) {
		return DroiCondition.cond(fastNum, DroiCondition.Type.LT_OR_EQ, value);
	}
	public static DroiCondition fastNum_lessThanOrEqual(Object value) {
		return DroiCondition.cond(fastNum, DroiCondition.Type.LT_OR_EQ, value);
	}
	public static DroiCondition fastNum_gtOrEq(Object value) {
		return DroiCondition.cond(fastNum, DroiCondition.Type.GT_OR_EQ, value);
	}
	public static DroiCondition fastNum_greaterThanOrEqual(Object value) {
		return DroiCondition.cond(fastNum, DroiCondition.Type.GT_OR_EQ, value);
	}
	public static DroiCondition fastNum_gt(Object value) {
		return DroiCondition.cond(fastNum, DroiCondition.Type.GT, value);
	}
	public static DroiCondition fastNum_greaterThan(Object value) {
		return DroiCondition.cond(fastNum, DroiCondition.Type.GT, value);
	}
	public static DroiCondition fastNum_in(ArrayList value) {
		return DroiCondition.cond(fastNum, DroiCondition.Type.IN, value);
	}
	public static DroiCondition fastNum_notIn(ArrayList value) {
		return DroiCondition.cond(fastNum, DroiCondition.Type.NIN, value);
	}
	
	//for type String and Date
	public static DroiCondition name_eq(Object value) {
		return DroiCondition.cond(name, DroiCondition.Type.EQ, value);
	}

	public static DroiCondition name_neq(Object value) {
		return DroiCondition.cond(name, DroiCondition.Type.NEQ, value);
	}
	
	public static DroiCondition name_contains(Object value) {
		return DroiCondition.cond(name, DroiCondition.Type.CONTAINS, value);
	}
	
	public static DroiCondition name_notcontains(Object value) {
		return DroiCondition.cond(name, DroiCondition.Type.NOTCONTAINS, value);
	}

	/**
	 * Among this class's fields only name has the STARTSWITH and ENDSWITH families, each paired
	 * with its NOT type.
	 */
	public static DroiCondition name_startsWith(Object value) {
		return DroiCondition.cond(name, DroiCondition.Type.STARTSWITH, value);
	}

	public static DroiCondition name_notStartsWith(Object value) {
		return DroiCondition.cond(name, DroiCondition.Type.NOTSTARTSWITH, value);
	}

	public static DroiCondition name_endsWith(Object value) {
		return DroiCondition.cond(name, DroiCondition.Type.ENDSWITH, value);
	}

	public static DroiCondition name_notEndsWith(Object value) {
		return DroiCondition.cond(name, DroiCondition.Type.NOTENDSWITH, value);
	}

	public static DroiCondition name_in(ArrayList value) {
		return DroiCondition.cond(name, DroiCondition.Type.IN, value);
	}

	public static DroiCondition name_notIn(ArrayList value) {
		return DroiCondition.cond(name, DroiCondition.Type.NIN, value);
	}
	
	//for int and double
	public static DroiCondition slowNum_eq(Object value) {
		return DroiCondition.cond(slowNum, DroiCondition.Type.EQ, value);
	}
	public static DroiCondition slowNum_neq(Object value) {
		return DroiCondition.cond(slowNum, DroiCondition.Type.NEQ, value);
	}
	public static DroiCondition slowNum_lt(Object value) {
		return DroiCondition.cond(slowNum, DroiCondition.Type.LT, value);
	}
	public static DroiCondition slowNum_lessThan(Object value) {
		return DroiCondition.cond(slowNum, DroiCondition.Type.LT, value);
	}
	public static DroiCondition slowNum_ltOrEq(Object value) {
		return DroiCondition.cond(slowNum, DroiCondition.Type.LT_OR_EQ, value);
	}
	public static DroiCondition slowNum_lessThanOrEqual(Object value) {
		return DroiCondition.cond(slowNum, DroiCondition.Type.LT_OR_EQ, value);
	}
	public static DroiCondition slowNum_gtOrEq(Object value) {
		return DroiCondition.cond(slowNum, DroiCondition.Type.GT_OR_EQ, value);
	}
	public static DroiCondition slowNum_greaterThanOrEqual(Object value) {
		return DroiCondition.cond(slowNum, DroiCondition.Type.GT_OR_EQ, value);
	}
	public static DroiCondition slowNum_gt(Object value) {
		return DroiCondition.cond(slowNum, DroiCondition.Type.GT, value);
	}
	public static DroiCondition slowNum_greaterThan(Object value) {
		return DroiCondition.cond(slowNum, DroiCondition.Type.GT, value);
	}
	public static DroiCondition slowNum_in(ArrayList value) {
		return DroiCondition.cond(slowNum, DroiCondition.Type.IN, value);
	}
	public static DroiCondition slowNum_notIn(ArrayList value) {
		return DroiCondition.cond(slowNum, DroiCondition.Type.NIN, value);
	}
	
}
