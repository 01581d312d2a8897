/*
 * Reports a keyed event with parameters to IHELP as a POST to "events/<key>". The delegate learns
 * only whether the request succeeded. start() encodes the parameters into the URL query and passes
 * the handler to ConnectionManager. The reply Message's arg1 then picks onDataReady or onError in
 * onDataLoaded.
 */
package com.torvanor.iagent.webservice.iHelp;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.util.Logger;
import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.iMail.protocol.ApiProtocol;

import java.util.HashMap;
import java.util.Map;

public class EventsApi {

    private final ApiProtocol delegate;
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            onDataLoaded(msg);
        }
    };

    public EventsApi(final ApiProtocol delegate) {
        this.delegate = delegate;
    }

    private void onDataLoaded(final Message msg) {
        switch (msg.arg1) {
            case 0:
                delegate.onDataReady();
                break;
            default:
                delegate.onError(msg.arg1);
                break;
        }
    }

    public void start(final String key, final HashMap<String, String> eventParameters) {
        // The key goes into the path unencoded. Each parameter becomes key=value&, with only the
        // value passed through Uri.encode. For example, {"a":"x y"} gives "events/key?a=x%20y&"
        // before the agent parameter is added. An empty map gives "events/key?". HashMap gives no
        // fixed parameter order.
        String requestString = "events/" + key + "?";

        //add parameters
        for (Map.Entry<String, String> entry : eventParameters.entrySet()) {
            requestString += entry.getKey() + "=" + Uri.encode(entry.getValue()) + "&";
        }

        // The log line shows the path with the decoded-to-URL parameter values, before the agent
        // parameter is added.
        Logger.log(requestString);

        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Content-Transfer-Encoding", "gzip");

        final ConnectionManager manager = ConnectionManager.newConnection(ConnectionManager.ConnectionSate.IHELP);
        // The body is null because all data travels in the query string. The trailing "&" or "?"
        // left by the loop lets the agent parameter attach directly.
        manager.makePOSTRequest(requestString + Configuration.getAgentParameter(), null, headers, handler);
    }

}
