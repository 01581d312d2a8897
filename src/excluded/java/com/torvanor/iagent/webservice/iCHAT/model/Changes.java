/*
 * Turns a JSON array of change records into ChangeStep objects and appends them to the public
 * changeSteps list. Each array element becomes one step, and its fields are read by name through
 * the Response property helpers.
 */
package com.torvanor.iagent.webservice.iCHAT.model;

import com.torvanor.iagent.util.Logger;
import com.torvanor.iagent.webservice.http.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Changes {

    /**
     * The list is final and initializeData only appends to it, so a second call adds to the steps
     * already held rather than replacing them.
     */
    public final List<ChangeStep> changeSteps = new ArrayList<>();

    public void initializeData(JSONArray jsonArray) {
        // A JSONException, such as an element that is not an object, ends the loop at that
        // element. Steps added before it stay in the list, later elements are skipped, and only a
        // log line records the failure.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject object = jsonArray.getJSONObject(i);
                final ChangeStep step = new ChangeStep();
                // "type" is the one field read without the extra true argument that the other
                // property reads pass.
                step.type = Response.getPropertyString("type", object);
                step.chatId = Response.getPropertyString("chatId", object, true);
                step.token = Response.getPropertyString("token", object, true);
                step.chatstepType = Response.getPropertyInt("chatstepType", object, true);
                step.timestamp = Response.getPropertyString("timestamp", object, true);
                step.origin = Response.getPropertyString("origin", object, true);
                step.nickname = Response.getPropertyString("nickname", object, true);
                step.message = Response.getPropertyString("message", object, true);
                step.data = Response.getPropertyString("data", object, true);
                changeSteps.add(step);
            }
        } catch (JSONException e) {
            Logger.log("Error Parsing JSON");
        }
    }

}
