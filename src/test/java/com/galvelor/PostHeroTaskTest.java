package com.galvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvelor.util.JSONUtil.JSONWrapper;
import com.galvelor.webservices.PostHeroTask;
import com.galvelor.webservices.RESTCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostHeroTaskTest extends BackendTestSupport {

    private static class Result implements RESTCallback<JSONWrapper> {
        int code;
        JSONWrapper json;
        /**
         * Both callbacks set done, so the wait ends on either outcome; error alone tells which
         * path ran.
         */
        boolean done, error;

        @Override
        public void response(int responseCode, JSONWrapper obj) {
            code = responseCode;
            json = obj;
            done = true;
        }

        @Override
        public void error() {
            error = done = true;
        }
    }

    @Test
    public void postsTheObjectAndHandsBackTheStoredOne() throws Exception {
        Result result = new Result();
        new PostHeroTask(result, new JSONObject().put("name", "Sandbag Sam").put("bags", 40)).execute();
        waitFor(() -> result.done);

        JSONObject stored = result.json.getJSONObject();
        // 201 means the backend created the row; the returned objectId must match the first
        // "superhero" row the backend now holds.
        assertEquals(201, result.code);
        assertEquals("Sandbag Sam", stored.getString("name"));
        assertEquals(stored.getString("objectId"), query("superhero").getJSONObject(0).getString("objectId"));
    }

    @Test
    public void backendDownGivesError() throws Exception {
        System.setProperty("galvelor.server", "http://127.0.0.1:1");
        try {
            Result result = new Result();
            new PostHeroTask(result, new JSONObject().put("name", "Nobody")).execute();
            waitFor(() -> result.done);
            assertTrue(result.error);
        } finally {
            System.setProperty("galvelor.server", base);
        }
    }
}
