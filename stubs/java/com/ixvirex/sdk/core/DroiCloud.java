// Stand-in for the cloud backend SDK's cloud functions. Only "sort.lua" exists: for the request's
// openID and date it answers {"sportsData": the caller's SportsData of that date} whose percent is
// the share of users stored for that date (the caller among them) whose steps the caller beats.
package com.ixvirex.sdk.core;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DroiCloud {

    public static <T extends DroiObject> void callCloudServiceInBackground(String name, DroiObject request,
            final DroiCallback<T> callback, Class<T> responseType) {
        T response = null;
        DroiError error = new DroiError();
        try {
            if ("sort.lua".equals(name)) {
                response = DroiObject.fromJson(responseType, sort(request.toJson()));
            } else {
                error = new DroiError(DroiError.NOT_FOUND, "no cloud service " + name);
            }
        } catch (Exception e) {
            error = new DroiError(DroiError.STORAGE_ERROR, e.toString());
        }
        final T result = response;
        final DroiError resultError = error;
        CloudStore.onMainThread(() -> callback.result(result, resultError));
    }

    private static JSONObject sort(JSONObject request) throws Exception {
        String openID = request.optString("openID");
        String date = request.optString("date");
        DroiCondition sameDate = DroiCondition.cond("sportDate", DroiCondition.Type.EQ, date);
        // A user's steps of the day: the largest of the user's stored rows of that date.
        Map<String, Integer> steps = new HashMap<>();
        JSONObject mine = null;
        for (JSONObject row : CloudStore.get().all("SportsData")) {
            if (!sameDate.matches(row)) {
                continue;
            }
            String user = row.optString("openID");
            int step = row.optInt("totalStep");
            if (!steps.containsKey(user) || steps.get(user) < step) {
                steps.put(user, step);
                if (user.equals(openID)) {
                    mine = row;
                }
            }
        }
        if (mine == null) {
            mine = new JSONObject().put("openID", openID).put("sportDate", date).put("totalStep", 0);
        }
        int myStep = mine.optInt("totalStep");
        int beaten = 0;
        for (int step : steps.values()) {
            if (step < myStep) {
                beaten++;
            }
        }
        mine.put("percent", steps.isEmpty() ? 0.0 : (double) beaten / steps.size());
        return new JSONObject().put("sportsData", mine);
    }
}
