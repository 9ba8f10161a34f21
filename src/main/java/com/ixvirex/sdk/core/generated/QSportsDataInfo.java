/*
 * Builds query conditions for one record type, with one static helper per pairing of a field and a
 * comparison operator. Each public string constant holds the field name that goes into a
 * condition. Each helper passes three things to DroiCondition.cond: that name, a fixed operator
 * token such as "EQ" or "NIN", and the caller's value unchanged. The class keeps no state, so
 * helpers can be called in any order and any number of times. The result is whatever
 * DroiCondition.cond returns.
 */
package com.ixvirex.sdk.core.generated;

import com.ixvirex.sdk.core.DroiCondition;

import java.util.ArrayList;

public class QSportsDataInfo {
	/**
	 * The string value, not the Java name, is what each condition carries, so Id_eq(x) passes
	 * "_Id" as the field, not "Id".
	 */
	public static final String Id = "_Id";
	public static final String mSportDate = "mSportDate";
	public static final String mTotalStep = "mTotalStep";
	public static final String mOpenId = "mOpenId";

	/**
	 * Id offers equality, substring and list-membership helpers but no ordering helpers. Each
	 * takes any Object and forwards it as is.
	 */
	public static DroiCondition Id_eq(Object value) {
		return DroiCondition.cond(Id, "EQ", value);
	}

	public static DroiCondition Id_neq(Object value) {
		return DroiCondition.cond(Id, "NEQ", value);
	}

	public static DroiCondition Id_contains(Object value) {
		return DroiCondition.cond(Id, "CONTAINS", value);
	}

	public static DroiCondition Id_notcontains(Object value) {
		return DroiCondition.cond(Id, "NOTCONTAINS", value);
	}

	/**
	 * The ArrayList is a raw type and is forwarded without inspection, so its element types are
	 * not checked here. The negated form uses the token "NIN", not "NOTIN".
	 */
	public static DroiCondition Id_in(ArrayList value) {
		return DroiCondition.cond(Id, "IN", value);
	}

	public static DroiCondition Id_notIn(ArrayList value) {
		return DroiCondition.cond(Id, "NIN", value);
	}

	/**
	 * mSportDate gets the string-style operator set: equality, contains, prefix and suffix, each
	 * with a negated twin. It has no LT or GT helpers, so an ordering test on this field has to
	 * call the public DroiCondition.cond directly.
	 */
	public static DroiCondition mSportDate_eq(Object value) {
		return DroiCondition.cond(mSportDate, "EQ", value);
	}

	public static DroiCondition mSportDate_neq(Object value) {
		return DroiCondition.cond(mSportDate, "NEQ", value);
	}

	public static DroiCondition mSportDate_contains(Object value) {
		return DroiCondition.cond(mSportDate, "CONTAINS", value);
	}

	public static DroiCondition mSportDate_notcontains(Object value) {
		return DroiCondition.cond(mSportDate, "NOTCONTAINS", value);
	}

	public static DroiCondition mSportDate_startsWith(Object value) {
		return DroiCondition.cond(mSportDate, "STARTSWITH", value);
	}

	public static DroiCondition mSportDate_notStartsWith(Object value) {
		return DroiCondition.cond(mSportDate, "NOTSTARTSWITH", value);
	}

	public static DroiCondition mSportDate_endsWith(Object value) {
		return DroiCondition.cond(mSportDate, "ENDSWITH", value);
	}

	public static DroiCondition mSportDate_notEndsWith(Object value) {
		return DroiCondition.cond(mSportDate, "NOTENDSWITH", value);
	}

	public static DroiCondition mSportDate_in(ArrayList value) {
		return DroiCondition.cond(mSportDate, "IN", value);
	}

	public static DroiCondition mSportDate_notIn(ArrayList value) {
		return DroiCondition.cond(mSportDate, "NIN", value);
	}

	/**
	 * Each ordering operator for mTotalStep has two spellings that build the same call. For
	 * example, mTotalStep_gt(1000) and mTotalStep_greaterThan(1000) both reach
	 * DroiCondition.cond(mTotalStep, "GT", 1000), so they are interchangeable.
	 */
	public static DroiCondition mTotalStep_eq(Object value) {
		return DroiCondition.cond(mTotalStep, "EQ", value);
	}

	public static DroiCondition mTotalStep_neq(Object value) {
		return DroiCondition.cond(mTotalStep, "NEQ", value);
	}

	public static DroiCondition mTotalStep_lt(Object value) {
		return DroiCondition.cond(mTotalStep, "LT", value);
	}

	public static DroiCondition mTotalStep_lessThan(Object value) {
		return DroiCondition.cond(mTotalStep, "LT", value);
	}

	/**
	 * The short form ltOrEq and the long form lessThanOrEqual both use the token "LT_OR_EQ". The
	 * same pairing holds for the "GT_OR_EQ" helpers below.
	 */
	public static DroiCondition mTotalStep_ltOrEq(Object value) {
		return DroiCondition.cond(mTotalStep, "LT_OR_EQ", value);
	}

	public static DroiCondition mTotalStep_lessThanOrEqual(Object value) {
		return DroiCondition.cond(mTotalStep, "LT_OR_EQ", value);
	}

	public static DroiCondition mTotalStep_gtOrEq(Object value) {
		return DroiCondition.cond(mTotalStep, "GT_OR_EQ", value);
	}

	public static DroiCondition mTotalStep_greaterThanOrEqual(Object value) {
		return DroiCondition.cond(mTotalStep, "GT_OR_EQ", value);
	}

	public static DroiCondition mTotalStep_gt(Object value) {
		return DroiCondition.cond(mTotalStep, "GT", value);
	}

	public static DroiCondition mTotalStep_greaterThan(Object value) {
		return DroiCondition.cond(mTotalStep, "GT", value);
	}

	/**
	 * List membership on mTotalStep uses the same "IN" and "NIN" tokens as the other fields, so
	 * only the field name changes from one group to the next.
	 */
	public static DroiCondition mTotalStep_in(ArrayList value) {
		return DroiCondition.cond(mTotalStep, "IN", value);
	}

	public static DroiCondition mTotalStep_notIn(ArrayList value) {
		return DroiCondition.cond(mTotalStep, "NIN", value);
	}

	/**
	 * mOpenId gets the same ten string-style helpers as mSportDate, in the same order and with the
	 * same operator tokens.
	 */
	public static DroiCondition mOpenId_eq(Object value) {
		return DroiCondition.cond(mOpenId, "EQ", value);
	}

	public static DroiCondition mOpenId_neq(Object value) {
		return DroiCondition.cond(mOpenId, "NEQ", value);
	}

	public static DroiCondition mOpenId_contains(Object value) {
		return DroiCondition.cond(mOpenId, "CONTAINS", value);
	}

	public static DroiCondition mOpenId_notcontains(Object value) {
		return DroiCondition.cond(mOpenId, "NOTCONTAINS", value);
	}

	public static DroiCondition mOpenId_startsWith(Object value) {
		return DroiCondition.cond(mOpenId, "STARTSWITH", value);
	}

	public static DroiCondition mOpenId_notStartsWith(Object value) {
		return DroiCondition.cond(mOpenId, "NOTSTARTSWITH", value);
	}

	public static DroiCondition mOpenId_endsWith(Object value) {
		return DroiCondition.cond(mOpenId, "ENDSWITH", value);
	}

	public static DroiCondition mOpenId_notEndsWith(Object value) {
		return DroiCondition.cond(mOpenId, "NOTENDSWITH", value);
	}

	public static DroiCondition mOpenId_in(ArrayList value) {
		return DroiCondition.cond(mOpenId, "IN", value);
	}

	public static DroiCondition mOpenId_notIn(ArrayList value) {
		return DroiCondition.cond(mOpenId, "NIN", value);
	}

}
