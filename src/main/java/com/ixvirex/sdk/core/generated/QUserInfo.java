/*
 * Supplies static factory helpers that turn a field of one record type plus a comparison into a
 * condition object. Each constant names a field as a string. Each helper pairs one of those names
 * with a fixed operator token and the caller's value, then returns DroiCondition.cond's result.
 * Which helpers a field gets depends on its group. Ordering-capable fields get the LT, LT_OR_EQ,
 * GT_OR_EQ and GT tokens, each under a short and a long method name. String-style fields get
 * contains, prefix and suffix tests with negated twins. Id gets equality, contains and list
 * membership. Every field except avatar has EQ and NEQ. The class holds no mutable state.
 */
package com.ixvirex.sdk.core.generated;

import com.ixvirex.sdk.core.DroiCondition;

import java.util.ArrayList;

public class QUserInfo {
	/**
	 * Conditions built from Id carry the literal "_Id". Code that compares field names must use
	 * this value, not the constant's Java name.
	 */
	public static final String Id = "_Id";
	/**
	 * Each constant's value matches its Java name here, apart from Id. totalKilometer,
	 * sportTarget, totalSongNum and totalSportTime receive ordering helpers. nickName, openid and
	 * account receive string helpers. avatar receives only list membership.
	 */
	public static final String totalKilometer = "totalKilometer";
	public static final String sportTarget = "sportTarget";
	public static final String totalSongNum = "totalSongNum";
	public static final String nickName = "nickName";
	public static final String openid = "openid";
	public static final String totalSportTime = "totalSportTime";
	public static final String avatar = "avatar";
	public static final String account = "account";

	/**
	 * Id supports EQ, NEQ, CONTAINS, NOTCONTAINS, IN and NIN. There is no ordering helper for it.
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

	public static DroiCondition Id_in(ArrayList value) {
		return DroiCondition.cond(Id, "IN", value);
	}

	public static DroiCondition Id_notIn(ArrayList value) {
		return DroiCondition.cond(Id, "NIN", value);
	}

	/**
	 * totalKilometer has twelve helpers but only seven distinct tokens, because each ordering
	 * operator appears twice. For example, totalKilometer_lt(5) and totalKilometer_lessThan(5)
	 * both produce cond(totalKilometer, "LT", 5).
	 */
	public static DroiCondition totalKilometer_eq(Object value) {
		return DroiCondition.cond(totalKilometer, "EQ", value);
	}

	public static DroiCondition totalKilometer_neq(Object value) {
		return DroiCondition.cond(totalKilometer, "NEQ", value);
	}

	public static DroiCondition totalKilometer_lt(Object value) {
		return DroiCondition.cond(totalKilometer, "LT", value);
	}

	public static DroiCondition totalKilometer_lessThan(Object value) {
		return DroiCondition.cond(totalKilometer, "LT", value);
	}

	/**
	 * The short name ltOrEq and the long name lessThanOrEqual forward the identical token
	 * "LT_OR_EQ". Changing the token in one and not the other would make the two aliases disagree.
	 */
	public static DroiCondition totalKilometer_ltOrEq(Object value) {
		return DroiCondition.cond(totalKilometer, "LT_OR_EQ", value);
	}

	public static DroiCondition totalKilometer_lessThanOrEqual(Object value) {
		return DroiCondition.cond(totalKilometer, "LT_OR_EQ", value);
	}

	/**
	 * "GT_OR_EQ" is likewise shared by gtOrEq and greaterThanOrEqual. Plain "GT" is shared by gt
	 * and greaterThan just below.
	 */
	public static DroiCondition totalKilometer_gtOrEq(Object value) {
		return DroiCondition.cond(totalKilometer, "GT_OR_EQ", value);
	}

	public static DroiCondition totalKilometer_greaterThanOrEqual(Object value) {
		return DroiCondition.cond(totalKilometer, "GT_OR_EQ", value);
	}

	public static DroiCondition totalKilometer_gt(Object value) {
		return DroiCondition.cond(totalKilometer, "GT", value);
	}

	public static DroiCondition totalKilometer_greaterThan(Object value) {
		return DroiCondition.cond(totalKilometer, "GT", value);
	}

	/**
	 * The list is forwarded as the value with no copying or emptiness check here. Any handling of
	 * an empty or null list rests with DroiCondition.cond.
	 */
	public static DroiCondition totalKilometer_in(ArrayList value) {
		return DroiCondition.cond(totalKilometer, "IN", value);
	}

	public static DroiCondition totalKilometer_notIn(ArrayList value) {
		return DroiCondition.cond(totalKilometer, "NIN", value);
	}

	/**
	 * sportTarget follows the same twelve-helper ordering pattern as totalKilometer. The only
	 * difference is the field name passed.
	 */
	public static DroiCondition sportTarget_eq(Object value) {
		return DroiCondition.cond(sportTarget, "EQ", value);
	}

	public static DroiCondition sportTarget_neq(Object value) {
		return DroiCondition.cond(sportTarget, "NEQ", value);
	}

	public static DroiCondition sportTarget_lt(Object value) {
		return DroiCondition.cond(sportTarget, "LT", value);
	}

	public static DroiCondition sportTarget_lessThan(Object value) {
		return DroiCondition.cond(sportTarget, "LT", value);
	}

	public static DroiCondition sportTarget_ltOrEq(Object value) {
		return DroiCondition.cond(sportTarget, "LT_OR_EQ", value);
	}

	public static DroiCondition sportTarget_lessThanOrEqual(Object value) {
		return DroiCondition.cond(sportTarget, "LT_OR_EQ", value);
	}

	public static DroiCondition sportTarget_gtOrEq(Object value) {
		return DroiCondition.cond(sportTarget, "GT_OR_EQ", value);
	}

	public static DroiCondition sportTarget_greaterThanOrEqual(Object value) {
		return DroiCondition.cond(sportTarget, "GT_OR_EQ", value);
	}

	public static DroiCondition sportTarget_gt(Object value) {
		return DroiCondition.cond(sportTarget, "GT", value);
	}

	public static DroiCondition sportTarget_greaterThan(Object value) {
		return DroiCondition.cond(sportTarget, "GT", value);
	}

	/**
	 * Membership tests on sportTarget use "IN" and "NIN", matching every other field in the class.
	 */
	public static DroiCondition sportTarget_in(ArrayList value) {
		return DroiCondition.cond(sportTarget, "IN", value);
	}

	public static DroiCondition sportTarget_notIn(ArrayList value) {
		return DroiCondition.cond(sportTarget, "NIN", value);
	}

	/**
	 * totalSongNum repeats the ordering pattern: EQ, NEQ, LT, LT_OR_EQ, GT_OR_EQ and GT with their
	 * long-name aliases, then IN and NIN.
	 */
	public static DroiCondition totalSongNum_eq(Object value) {
		return DroiCondition.cond(totalSongNum, "EQ", value);
	}

	public static DroiCondition totalSongNum_neq(Object value) {
		return DroiCondition.cond(totalSongNum, "NEQ", value);
	}

	public static DroiCondition totalSongNum_lt(Object value) {
		return DroiCondition.cond(totalSongNum, "LT", value);
	}

	public static DroiCondition totalSongNum_lessThan(Object value) {
		return DroiCondition.cond(totalSongNum, "LT", value);
	}

	public static DroiCondition totalSongNum_ltOrEq(Object value) {
		return DroiCondition.cond(totalSongNum, "LT_OR_EQ", value);
	}

	public static DroiCondition totalSongNum_lessThanOrEqual(Object value) {
		return DroiCondition.cond(totalSongNum, "LT_OR_EQ", value);
	}

	public static DroiCondition totalSongNum_gtOrEq(Object value) {
		return DroiCondition.cond(totalSongNum, "GT_OR_EQ", value);
	}

	public static DroiCondition totalSongNum_greaterThanOrEqual(Object value) {
		return DroiCondition.cond(totalSongNum, "GT_OR_EQ", value);
	}

	public static DroiCondition totalSongNum_gt(Object value) {
		return DroiCondition.cond(totalSongNum, "GT", value);
	}

	public static DroiCondition totalSongNum_greaterThan(Object value) {
		return DroiCondition.cond(totalSongNum, "GT", value);
	}

	public static DroiCondition totalSongNum_in(ArrayList value) {
		return DroiCondition.cond(totalSongNum, "IN", value);
	}

	public static DroiCondition totalSongNum_notIn(ArrayList value) {
		return DroiCondition.cond(totalSongNum, "NIN", value);
	}

	/**
	 * nickName gets the string operator set rather than ordering. Each test has a negated twin:
	 * CONTAINS and NOTCONTAINS, STARTSWITH and NOTSTARTSWITH, ENDSWITH and NOTENDSWITH.
	 */
	public static DroiCondition nickName_eq(Object value) {
		return DroiCondition.cond(nickName, "EQ", value);
	}

	public static DroiCondition nickName_neq(Object value) {
		return DroiCondition.cond(nickName, "NEQ", value);
	}

	public static DroiCondition nickName_contains(Object value) {
		return DroiCondition.cond(nickName, "CONTAINS", value);
	}

	public static DroiCondition nickName_notcontains(Object value) {
		return DroiCondition.cond(nickName, "NOTCONTAINS", value);
	}

	/**
	 * The prefix and suffix helpers forward an Object, so no type check here confirms the value is
	 * a string.
	 */
	public static DroiCondition nickName_startsWith(Object value) {
		return DroiCondition.cond(nickName, "STARTSWITH", value);
	}

	public static DroiCondition nickName_notStartsWith(Object value) {
		return DroiCondition.cond(nickName, "NOTSTARTSWITH", value);
	}

	public static DroiCondition nickName_endsWith(Object value) {
		return DroiCondition.cond(nickName, "ENDSWITH", value);
	}

	public static DroiCondition nickName_notEndsWith(Object value) {
		return DroiCondition.cond(nickName, "NOTENDSWITH", value);
	}

	public static DroiCondition nickName_in(ArrayList value) {
		return DroiCondition.cond(nickName, "IN", value);
	}

	public static DroiCondition nickName_notIn(ArrayList value) {
		return DroiCondition.cond(nickName, "NIN", value);
	}

	/**
	 * The field string here is "openid", which differs from "mOpenId" in QSportsDataInfo. A
	 * condition built by one class therefore names a different field from one built by the other.
	 */
	public static DroiCondition openid_eq(Object value) {
		return DroiCondition.cond(openid, "EQ", value);
	}

	public static DroiCondition openid_neq(Object value) {
		return DroiCondition.cond(openid, "NEQ", value);
	}

	public static DroiCondition openid_contains(Object value) {
		return DroiCondition.cond(openid, "CONTAINS", value);
	}

	public static DroiCondition openid_notcontains(Object value) {
		return DroiCondition.cond(openid, "NOTCONTAINS", value);
	}

	/**
	 * openid's prefix and suffix helpers use the same tokens as nickName's, so string matching
	 * behaves the same across these fields.
	 */
	public static DroiCondition openid_startsWith(Object value) {
		return DroiCondition.cond(openid, "STARTSWITH", value);
	}

	public static DroiCondition openid_notStartsWith(Object value) {
		return DroiCondition.cond(openid, "NOTSTARTSWITH", value);
	}

	public static DroiCondition openid_endsWith(Object value) {
		return DroiCondition.cond(openid, "ENDSWITH", value);
	}

	public static DroiCondition openid_notEndsWith(Object value) {
		return DroiCondition.cond(openid, "NOTENDSWITH", value);
	}

	public static DroiCondition openid_in(ArrayList value) {
		return DroiCondition.cond(openid, "IN", value);
	}

	public static DroiCondition openid_notIn(ArrayList value) {
		return DroiCondition.cond(openid, "NIN", value);
	}

	/**
	 * totalSportTime is the last field with the ordering pattern. Its aliases pair up exactly as
	 * for totalKilometer, for example totalSportTime_gtOrEq(v) and
	 * totalSportTime_greaterThanOrEqual(v) both send "GT_OR_EQ".
	 */
	public static DroiCondition totalSportTime_eq(Object value) {
		return DroiCondition.cond(totalSportTime, "EQ", value);
	}

	public static DroiCondition totalSportTime_neq(Object value) {
		return DroiCondition.cond(totalSportTime, "NEQ", value);
	}

	public static DroiCondition totalSportTime_lt(Object value) {
		return DroiCondition.cond(totalSportTime, "LT", value);
	}

	public static DroiCondition totalSportTime_lessThan(Object value) {
		return DroiCondition.cond(totalSportTime, "LT", value);
	}

	public static DroiCondition totalSportTime_ltOrEq(Object value) {
		return DroiCondition.cond(totalSportTime, "LT_OR_EQ", value);
	}

	public static DroiCondition totalSportTime_lessThanOrEqual(Object value) {
		return DroiCondition.cond(totalSportTime, "LT_OR_EQ", value);
	}

	public static DroiCondition totalSportTime_gtOrEq(Object value) {
		return DroiCondition.cond(totalSportTime, "GT_OR_EQ", value);
	}

	public static DroiCondition totalSportTime_greaterThanOrEqual(Object value) {
		return DroiCondition.cond(totalSportTime, "GT_OR_EQ", value);
	}

	public static DroiCondition totalSportTime_gt(Object value) {
		return DroiCondition.cond(totalSportTime, "GT", value);
	}

	public static DroiCondition totalSportTime_greaterThan(Object value) {
		return DroiCondition.cond(totalSportTime, "GT", value);
	}

	/**
	 * IN and NIN for totalSportTime take a raw ArrayList, like every membership helper in the
	 * class.
	 */
	public static DroiCondition totalSportTime_in(ArrayList value) {
		return DroiCondition.cond(totalSportTime, "IN", value);
	}

	public static DroiCondition totalSportTime_notIn(ArrayList value) {
		return DroiCondition.cond(totalSportTime, "NIN", value);
	}

	/**
	 * avatar offers only these two membership helpers. An equality or substring test on avatar has
	 * to be built with DroiCondition.cond directly.
	 */
	public static DroiCondition avatar_in(ArrayList value) {
		return DroiCondition.cond(avatar, "IN", value);
	}

	public static DroiCondition avatar_notIn(ArrayList value) {
		return DroiCondition.cond(avatar, "NIN", value);
	}

	/**
	 * account gets the same ten string-style helpers as nickName and openid, with the same
	 * operator tokens in the same order.
	 */
	public static DroiCondition account_eq(Object value) {
		return DroiCondition.cond(account, "EQ", value);
	}

	public static DroiCondition account_neq(Object value) {
		return DroiCondition.cond(account, "NEQ", value);
	}

	public static DroiCondition account_contains(Object value) {
		return DroiCondition.cond(account, "CONTAINS", value);
	}

	public static DroiCondition account_notcontains(Object value) {
		return DroiCondition.cond(account, "NOTCONTAINS", value);
	}

	/**
	 * STARTSWITH and ENDSWITH on account forward the value untouched. Any empty or null argument
	 * is handed to DroiCondition.cond as given.
	 */
	public static DroiCondition account_startsWith(Object value) {
		return DroiCondition.cond(account, "STARTSWITH", value);
	}

	public static DroiCondition account_notStartsWith(Object value) {
		return DroiCondition.cond(account, "NOTSTARTSWITH", value);
	}

	public static DroiCondition account_endsWith(Object value) {
		return DroiCondition.cond(account, "ENDSWITH", value);
	}

	public static DroiCondition account_notEndsWith(Object value) {
		return DroiCondition.cond(account, "NOTENDSWITH", value);
	}

	public static DroiCondition account_in(ArrayList value) {
		return DroiCondition.cond(account, "IN", value);
	}

	/**
	 * The last helper in the class pairs account with "NIN". Its list argument is forwarded
	 * exactly as the other membership helpers forward theirs.
	 */
	public static DroiCondition account_notIn(ArrayList value) {
		return DroiCondition.cond(account, "NIN", value);
	}

}
