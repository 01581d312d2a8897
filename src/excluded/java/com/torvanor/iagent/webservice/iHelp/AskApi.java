/*
 * Requests an ask response from the IHELP connection with a GET and hands the parsed result to the
 * delegate. start() sends the request and passes the handler. The reply comes back as a Message
 * whose arg1 is a status and whose obj is the body text. onDataLoaded turns that into either
 * onDataReady or onError. The path is start, then handler, then onDataLoaded, then parse, then the
 * delegate.
 */
package com.torvanor.iagent.webservice.iHelp;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.Response;
import com.torvanor.iagent.webservice.iHelp.model.Ask;
import com.torvanor.iagent.webservice.iHelp.protocol.AskApiProtocol;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AskApi {

    private final AskApiProtocol delegate;
    /**
     * A Handler built without a Looper binds to the thread that constructs this AskApi, so
     * delegate callbacks run on that thread. That thread must have a Looper, or Android throws
     * when the Handler is created.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            onDataLoaded(msg);
        }
    };

    public AskApi(final AskApiProtocol delegate) {
        this.delegate = delegate;
    }

    private void onDataLoaded(final Message msg) {
        // A status of 0 means the body is parsed. Any other status is passed to onError unchanged.
        // A body that cannot be parsed is also reported as code 2, so code 2 can come from either
        // source.
        switch (msg.arg1) {
            case 0:
                final Ask ask = parse(((String) msg.obj));
                if (ask != null) {
                    delegate.onDataReady(ask);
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
     * Returns null only when Response.parse gives null for the body. Otherwise an Ask is returned
     * whatever the two property reads yield.
     */
    private static Ask parse(final String json) {
        final JSONObject jsonObject = Response.parse(json);
        final Ask ask = new Ask();

        if (jsonObject != null) {
            ask.emotion = Response.getPropertyString("emotion", jsonObject);
            ask.response = Response.getPropertyString("response", jsonObject);

        } else {
            return null;
        }

        return ask;
    }

    public void start() {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Transfer-Encoding", "gzip");

        final ConnectionManager manager = ConnectionManager.newConnection(ConnectionManager.ConnectionSate.IHELP);

        // The query string holds only the agent parameter.
        manager.makeGETRequest("ask?" + Configuration.getAgentParameter(), headers, handler);
    }

}
