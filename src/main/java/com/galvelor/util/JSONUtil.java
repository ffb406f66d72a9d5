package com.galvelor.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONUtil {

    /**
     * Parses text holding a JSON object or array; anything else gives null.
     */
    public static JSONWrapper getJSON(String text) {
        try {
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONObject) {
                return new JSONWrapper((JSONObject) value, null);
            }
            if (value instanceof JSONArray) {
                return new JSONWrapper(null, (JSONArray) value);
            }
        } catch (JSONException e) {
            // not JSON
        }
        return null;
    }

    /**
     * Holds either a JSONObject or a JSONArray; the other getter gives null.
     */
    public static class JSONWrapper {
        private JSONObject object;
        private JSONArray array;

        public JSONWrapper(JSONObject object, JSONArray array) {
            this.object = object;
            this.array = array;
        }

        public JSONObject getJSONObject() {
            return object;
        }

        public JSONArray getJSONArray() {
            return array;
        }
    }
}
