/*
 * Loads a named context and its nested subcontexts from IHELP with a GET to "contexts/<name>". It
 * builds a CONTEXT tree that it hands to the delegate. start() sends the request. onDataLoaded
 * gets the reply through the handler. The string parse step checks that the body is a JSON object,
 * then the recursive parse walks "subcontexts" down to the leaves.
 */
package com.torvanor.iagent.webservice.iHelp;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.Response;
import com.torvanor.iagent.webservice.iHelp.model.CONTEXT;
import com.torvanor.iagent.webservice.iHelp.protocol.CONTEXTApiProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CONTEXTApi {

    private final CONTEXTApiProtocol delegate;
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            onDataLoaded(msg);
        }
    };

    public CONTEXTApi(final CONTEXTApiProtocol delegate) {
        this.delegate = delegate;
    }

    /**
     * Status 0 leads to parsing. Any other status goes to onError unchanged. A null tree at the
     * top level is reported as code 2.
     */
    private void onDataLoaded(final Message msg) {
        switch (msg.arg1) {
            case 0:
                final CONTEXT context = parse(((String) msg.obj));
                if (context != null) {
                    delegate.onDataReady(context);
                } else {
                    delegate.onError(2);
                }
                break;
            default:
                delegate.onError(msg.arg1);
                break;
        }
    }

    /**
     * Returns null when the body is not a JSON object. Otherwise it returns whatever the recursive
     * parse gives, which may also be null.
     */
    private static CONTEXT parse(final String json) {
        final JSONObject jsonObject = Response.parse(json);
        CONTEXT context = null;

        if (jsonObject != null) {
            context = parse(jsonObject);
        }

        return context;
    }

    public void start(final String context) {
        // The context name is joined into the path without URL-encoding, so the caller must pass a
        // name that is safe in a path segment.
        final String requestString = "contexts/" + context;

        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Transfer-Encoding", "gzip");

        final ConnectionManager manager = ConnectionManager.newConnection(ConnectionManager.ConnectionSate.IHELP);

        manager.makeGETRequest(requestString + "?" + Configuration.getAgentParameter(), headers, handler);
    }

    /**
     * Builds one node and recurses into each child. "subcontexts" is read with getJSONArray, so
     * every node, leaves included, needs the array. A leaf uses an empty one, for example
     * {"contextname":"a","subcontexts":[{"contextname":"b","subcontexts":[]}]} gives a with one
     * child b that has no children. A missing array throws JSONException, so this call returns
     * null.
     */
    private static CONTEXT parse(final JSONObject jsonObject) {
        try {
            final CONTEXT context = new CONTEXT();

            context.contextName = Response.getPropertyString("contextname", jsonObject);
            context.displayName = Response.getPropertyString("displayname", jsonObject, true);

            JSONArray array = jsonObject.getJSONArray("subcontexts");

            context.subContexts = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // A child whose own parse returns null is added to the list as null, and the
                // parent still returns normally.
                context.subContexts.add(parse(object));
            }

            return context;
        } catch (JSONException e) {
            return null;
        }
    }

}
