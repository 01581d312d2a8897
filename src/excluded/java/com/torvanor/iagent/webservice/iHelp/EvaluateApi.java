/*
 * Posts a user's evaluation of an answer to the IHELP "evaluate" endpoint. It tells the delegate
 * only whether the request succeeded. start() builds the body and passes the handler to
 * ConnectionManager. The reply Message's arg1 status then picks the delegate callback, and the
 * response body is never read.
 */
package com.torvanor.iagent.webservice.iHelp;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.iMail.protocol.ApiProtocol;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EvaluateApi {

    private final ApiProtocol delegate;
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            onDataLoaded(msg);
        }
    };

    public EvaluateApi(final ApiProtocol delegate) {
        this.delegate = delegate;
    }

    private void onDataLoaded(final Message msg) {
        switch (msg.arg1) {
            case 0:
                // Success carries no data. Only arg1 decides which callback runs.
                delegate.onDataReady();
                break;
            default:
                delegate.onError(msg.arg1);
                break;
        }
    }

    /**
     * Every value goes into the JSON body as a string. For example, type true, questionNumber "12"
     * and evaluation 4 give {"type":"true","questionNumber":"12","evaluation":"4","comment":...}.
     */
    public void start(boolean type, String questionNumber, int evaluation, String comment) {
        final Map<String, String> body = new HashMap<>();
        body.put("type", "" + type);
        body.put("questionNumber", questionNumber);
        body.put("evaluation", "" + evaluation);
        body.put("comment", comment);

        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Content-Transfer-Encoding", "gzip");

        final ConnectionManager manager = ConnectionManager.newConnection(ConnectionManager.ConnectionSate.IHELP);

        final String requestString = "evaluate";

        // The agent parameter is the only query part of the URL.
        manager.makePOSTRequest(requestString + "?" + Configuration.getAgentParameter(), new JSONObject(body).toString(), headers, handler);
    }

}
