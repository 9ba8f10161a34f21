// Stand-in for the cloud backend SDK's stored object: the fields marked @DroiExpose are kept as
// JSON in the phone's CloudStore under the class name; an object saved or fetched keeps its id, so
// saving it again updates the stored one.
package com.ixvirex.sdk.core;

import android.database.sqlite.SQLiteDatabase;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DroiObject {
    private String objectId;

    public DroiError save() {
        try {
            objectId = CloudStore.get().save(getClass().getSimpleName(), objectId, toJson());
            return new DroiError();
        } catch (Exception e) {
            return new DroiError(DroiError.STORAGE_ERROR, e.toString());
        }
    }

    public void saveInBackground(final DroiCallback<Boolean> callback) {
        final DroiError error = save();
        CloudStore.onMainThread(() -> callback.result(error.isOk(), error));
    }

    /** Saves every object or none. */
    public static void saveAllInBackground(List<? extends DroiObject> list, final DroiCallback<Boolean> callback) {
        CloudStore store = CloudStore.get();
        DroiError result = new DroiError();
        synchronized (store) {
            SQLiteDatabase db = store.getWritableDatabase();
            List<String> ids = new ArrayList<>();
            db.beginTransaction();
            try {
                for (DroiObject object : list) {
                    ids.add(store.save(object.getClass().getSimpleName(), object.objectId, object.toJson()));
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                result = new DroiError(DroiError.STORAGE_ERROR, e.toString());
            } finally {
                db.endTransaction();
            }
            if (result.isOk()) {
                for (int i = 0; i < list.size(); i++) {
                    ((DroiObject) list.get(i)).objectId = ids.get(i);
                }
            }
        }
        final DroiError error = result;
        CloudStore.onMainThread(() -> callback.result(error.isOk(), error));
    }

    private static List<Field> exposedFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != DroiObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(DroiExpose.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The exposed fields as JSON; the bytes of a new DroiFile are kept in the store's files. */
    JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject();
        if (objectId != null) {
            json.put(CloudStore.ID, objectId);
        }
        for (Field field : exposedFields(getClass())) {
            Object value = field.get(this);
            if (value instanceof DroiObject) {
                value = ((DroiObject) value).toJson();
            } else if (value instanceof DroiFile) {
                value = ((DroiFile) value).store();
            }
            if (value != null) {
                json.put(field.getName(), value);
            }
        }
        return json;
    }

    static <T extends DroiObject> T fromJson(Class<T> type, JSONObject json) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        T object = constructor.newInstance();
        ((DroiObject) object).objectId = json.has(CloudStore.ID) ? json.getString(CloudStore.ID) : null;
        for (Field field : exposedFields(type)) {
            if (json.has(field.getName())) {
                field.set(object, fieldValue(field.getType(), json.get(field.getName())));
            }
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    private static Object fieldValue(Class<?> type, Object value) throws Exception {
        if (value == JSONObject.NULL) {
            return null;
        } else if (DroiObject.class.isAssignableFrom(type)) {
            return fromJson((Class<? extends DroiObject>) type, (JSONObject) value);
        } else if (type == DroiFile.class) {
            return new DroiFile(value.toString());
        } else if (type == String.class) {
            return value.toString();
        } else if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return (Boolean) value;
        }
        throw new JSONException("unsupported field type " + type);
    }
}
