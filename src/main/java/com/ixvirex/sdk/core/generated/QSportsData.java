/*
 * Gives query code fixed key strings for a sports record's fields and static factories that turn a
 * field, an operator and a value into a DroiCondition. Every factory forwards its key constant, a
 * DroiCondition.Type and the caller's value unchanged to DroiCondition.cond and returns the
 * result, so the class holds no state and its calls can come in any order. Operator coverage
 * differs by field: Id, sportDate and openID get text-style operators, percent gets ordering
 * operators, and totalStep and id get list membership only. No factory checks the value's type,
 * null or emptiness.
 */
package com.ixvirex.sdk.core.generated;

import com.ixvirex.sdk.core.DroiCondition;

import java.util.ArrayList;

public class QSportsData {

	/**
	 * Id and id are separate keys, "_Id" and "id", differing in case and the underscore; Id_
	 * factories target the first and id_ factories the second, so the two must not be swapped.
	 */
	public static final String Id = "_Id";
	public static final String id = "id";
	public static final String openID = "openID";
	public static final String percent = "percent";
	public static final String sportDate = "sportDate";
	public static final String totalStep = "totalStep";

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

	public static DroiCondition Id_in(ArrayList value) {
		return DroiCondition.cond(Id, DroiCondition.Type.IN, value);
	}

	public static DroiCondition Id_notIn(ArrayList value) {
		return DroiCondition.cond(Id, DroiCondition.Type.NIN, value);
	}
	
	//for type String and Date
	public static DroiCondition sportDate_eq(Object value) {
		return DroiCondition.cond(sportDate, DroiCondition.Type.EQ, value);
	}

	public static DroiCondition sportDate_neq(Object value) {
		return DroiCondition.cond(sportDate, DroiCondition.Type.NEQ, value);
	}
	
	public static DroiCondition sportDate_contains(Object value) {
		return DroiCondition.cond(sportDate, DroiCondition.Type.CONTAINS, value);
	}
	
	public static DroiCondition sportDate_notcontains(Object value) {
		return DroiCondition.cond(sportDate, DroiCondition.Type.NOTCONTAINS, value);
	}

	public static DroiCondition sportDate_startsWith(Object value) {
		return DroiCondition.cond(sportDate, DroiCondition.Type.STARTSWITH, value);
	}

	public static DroiCondition sportDate_notStartsWith(Object value) {
		return DroiCondition.cond(sportDate, DroiCondition.Type.NOTSTARTSWITH, value);
	}

	public static DroiCondition sportDate_endsWith(Object value) {
		return DroiCondition.cond(sportDate, DroiCondition.Type.ENDSWITH, value);
	}

	public static DroiCondition sportDate_notEndsWith(Object value) {
		return DroiCondition.cond(sportDate, DroiCondition.Type.NOTENDSWITH, value);
	}

	public static DroiCondition sportDate_in(ArrayList value) {
		return DroiCondition.cond(sportDate, DroiCondition.Type.IN, value);
	}

	public static DroiCondition sportDate_notIn(ArrayList value) {
		return DroiCondition.cond(sportDate, DroiCondition.Type.NIN, value);
	}
	
	//for type String and Date
	public static DroiCondition openID_eq(Object value) {
		return DroiCondition.cond(openID, DroiCondition.Type.EQ, value);
	}

	public static DroiCondition openID_neq(Object value) {
		return DroiCondition.cond(openID, DroiCondition.Type.NEQ, value);
	}
	
	public static DroiCondition openID_contains(Object value) {
		return DroiCondition.cond(openID, DroiCondition.Type.CONTAINS, value);
	}
	
	public static DroiCondition openID_notcontains(Object value) {
		return DroiCondition.cond(openID, DroiCondition.Type.NOTCONTAINS, value);
	}

	public static DroiCondition openID_startsWith(Object value) {
		return DroiCondition.cond(openID, DroiCondition.Type.STARTSWITH, value);
	}

	public static DroiCondition openID_notStartsWith(Object value) {
		return DroiCondition.cond(openID, DroiCondition.Type.NOTSTARTSWITH, value);
	}

	public static DroiCondition openID_endsWith(Object value) {
		return DroiCondition.cond(openID, DroiCondition.Type.ENDSWITH, value);
	}

	public static DroiCondition openID_notEndsWith(Object value) {
		return DroiCondition.cond(openID, DroiCondition.Type.NOTENDSWITH, value);
	}

	public static DroiCondition openID_in(ArrayList value) {
		return DroiCondition.cond(openID, DroiCondition.Type.IN, value);
	}

	public static DroiCondition openID_notIn(ArrayList value) {
		return DroiCondition.cond(openID, DroiCondition.Type.NIN, value);
	}
	
	/**
	 * totalStep, and id below, have only IN and NIN factories; this class builds no equality or
	 * ordering condition on either key.
	 */
	public static DroiCondition totalStep_in(ArrayList value) {
		return DroiCondition.cond(totalStep, DroiCondition.Type.IN, value);
	}

	public static DroiCondition totalStep_notIn(ArrayList value) {
		return DroiCondition.cond(totalStep, DroiCondition.Type.NIN, value);
	}
	
	/**
	 * This id_ pair uses the lowercase "id" key, not "_Id", so id_in and Id_in build conditions on
	 * different fields.
	 */
	public static DroiCondition id_in(ArrayList value) {
		return DroiCondition.cond(id, DroiCondition.Type.IN, value);
	}

	public static DroiCondition id_notIn(ArrayList value) {
		return DroiCondition.cond(id, DroiCondition.Type.NIN, value);
	}
	
	//for int and double
	public static DroiCondition percent_eq(Object value) {
		return DroiCondition.cond(percent, DroiCondition.Type.EQ, value);
	}
	public static DroiCondition percent_neq(Object value) {
		return DroiCondition.cond(percent, DroiCondition.Type.NEQ, value);
	}
	public static DroiCondition percent_lt(Object value) {
		return DroiCondition.cond(percent, DroiCondition.Type.LT, value);
	}
	/**
	 * Long names alias the short ones with the same Type, e.g. percent_lt(50) and
	 * percent_lessThan(50) both call cond(percent, LT, 50).
	 */
	public static DroiCondition percent_lessThan(Object value) {
		return DroiCondition.cond(percent, DroiCondition.Type.LT, value);
	}
	/**
	 * ltOrEq and lessThanOrEqual select LT_OR_EQ, and gtOrEq and greaterThanOrEqual select
	 * GT_OR_EQ, while lt and gt select the strict types.
	 */
	public static DroiCondition percent_ltOrEq(Object value) {
		return DroiCondition.cond(percent, DroiCondition.Type.LT_OR_EQ, value);
	}
	public static DroiCondition percent_lessThanOrEqual(Object value) {
		return DroiCondition.cond(percent, DroiCondition.Type.LT_OR_EQ, value);
	}
	public static DroiCondition percent_gtOrEq(Object value) {
		return DroiCondition.cond(percent, DroiCondition.Type.GT_OR_EQ, value);
	}
	public static DroiCondition percent_greaterThanOrEqual(Object value) {
		return DroiCondition.cond(percent, DroiCondition.Type.GT_OR_EQ, value);
	}
	public static DroiCondition percent_gt(Object value) {
		return DroiCondition.cond(percent, DroiCondition.Type.GT, value);
	}
	public static DroiCondition percent_greaterThan(Object value) {
		return DroiCondition.cond(percent, DroiCondition.Type.GT, value);
	}
	/**
	 * Membership takes a raw ArrayList handed on unchanged as the value; percent_notIn uses NIN
	 * for the negated form.
	 */
	public static DroiCondition percent_in(ArrayList value) {
		return DroiCondition.cond(percent, DroiCondition.Type.IN, value);
	}
	public static DroiCondition percent_notIn(ArrayList value) {
		return DroiCondition.cond(percent, DroiCondition.Type.NIN, value);
	}
	
}
