/*
 * Sends a JSON object as a UTF-8 JSON POST body through RESTTask.doRequest and turns the reply
 * text into a JSONWrapper with JSONUtil.
 */
package com.galvelor.webservices;

import com.galvelor.util.JSONUtil;
import com.galvelor.util.JSONUtil.JSONWrapper;

import org.json.JSONObject;

public class PostHeroTask extends RESTTask<JSONWrapper> {

    private JSONObject post;

    /**
     * Passed through Util.serverURL in doRequest before connecting.
     */
    private static final String POST_HERO_URL = "https://backend.example/parse/superhero";

    public PostHeroTask(RESTCallback<JSONWrapper> cb, JSONObject post) {
        super(cb);
        this.post = post;
    }

    @Override
    protected RESTResponse<JSONWrapper> doInBackground(Void... params) {
        RESTRequest req = new RESTRequest(POST_HERO_URL, "POST", post.toString());
        req.setContentType("application/json;charset=utf-8");
        return doRequest(req);
    }

    @Override
    public JSONWrapper parseResponse(int code, String resp) {
        JSONWrapper jw = null;
        if (resp != null)
            jw = JSONUtil.getJSON(resp);
        return jw;
    }
}
