// Stand-in for the cloud backend SDK's query: finds the objects of one class in the phone's
// CloudStore that match every condition.
package com.ixvirex.sdk.core;

import com.ixvirex.sdk.DroiError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DroiQuery {
    private final Class<? extends DroiObject> type;
    private final DroiCondition condition;

    private DroiQuery(Class<? extends DroiObject> type, DroiCondition condition) {
        this.type = type;
        this.condition = condition;
    }

    /** Runs the query on the calling thread; failures are put into error (the list is then empty). */
    @SuppressWarnings("unchecked")
    public <T extends DroiObject> List<T> runQuery(DroiError error) {
        List<T> list = new ArrayList<>();
        try {
            for (JSONObject row : CloudStore.get().all(type.getSimpleName())) {
                if (condition == null || condition.matches(row)) {
                    list.add((T) DroiObject.fromJson(type, row));
                }
            }
        } catch (IllegalArgumentException e) {
            error.copy(new DroiError(DroiError.INVALID_PARAMETER, e.getMessage()));
            return new ArrayList<>();
        } catch (Exception e) {
            error.copy(new DroiError(DroiError.STORAGE_ERROR, e.toString()));
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * The query itself runs on the calling thread before this method returns, and only the
     * callback is posted to the main thread; the SDK's background query does not block its caller
     * this way.
     */
    public <T extends DroiObject> void runQueryInBackground(final DroiQueryCallback<T> callback) {
        final DroiError error = new DroiError();
        final List<T> list = runQuery(error);
        CloudStore.onMainThread(() -> callback.result(list, error));
    }

    public static class Builder {
        private Class<? extends DroiObject> type;
        private DroiCondition condition;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder query(Class<? extends DroiObject> type) {
            this.type = type;
            return this;
        }

        public Builder where(DroiCondition condition) {
            this.condition = condition;
            return this;
        }

        public DroiQuery build() {
            return new DroiQuery(type, condition);
        }
    }
}
