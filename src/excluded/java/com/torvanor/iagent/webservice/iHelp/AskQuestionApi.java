/*
 * Sends free text to the IHELP "ask/" endpoint as a POST and delivers the parsed answer to the
 * delegate. start() builds the JSON body and headers and passes the handler to ConnectionManager.
 * The reply arrives as a Message with a status in arg1 and the body in obj. onDataLoaded parses a
 * status-0 body into an AskQuestion, which holds an emotion, a response, a standard question and a
 * list of FAQ strings.
 */
package com.torvanor.iagent.webservice.iHelp;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.util.Logger;
import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.Response;
import com.torvanor.iagent.webservice.iHelp.model.AskQuestion;
import com.torvanor.iagent.webservice.iHelp.protocol.AskQuestionApiProtocol;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskQuestionApi {

    private final AskQuestionApiProtocol delegate;
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            onDataLoaded(msg);
        }
    };

    public AskQuestionApi(final AskQuestionApiProtocol delegate) {
        this.delegate = delegate;
    }

    private void onDataLoaded(final Message msg) {
        // Status 0 leads to parsing. A non-zero status goes to onError as is. An unparsable body
        // is reported as code 2, the same code a status of 2 would give.
        switch (msg.arg1) {
            case 0:
                final AskQuestion askQuestion = parse(((String) msg.obj));
                if (askQuestion != null) {
                    delegate.onDataReady(askQuestion);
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
     * Returns null only when the body is not a parsable JSON object. Problems inside the "faqs"
     * array do not null the result.
     */
    private static AskQuestion parse(final String json) {
        final JSONObject jsonObject = Response.parse(json);
        final AskQuestion askQuestion = new AskQuestion();

        if (jsonObject != null) {

            askQuestion.emotion = Response.getPropertyString("emotion", jsonObject);
            askQuestion.response = Response.getPropertyString("response", jsonObject);
            askQuestion.standardQuestion = Response.getPropertyString("standardQuestion", jsonObject);

            // If reading the faqs array throws anywhere, the exception is logged and the
            // AskQuestion is still returned with the entries added before the failure. For
            // example, if the third element fails, the first two are kept.
            try {
                JSONArray jsonArray = Response.getPropertyArray("faqs", jsonObject);
                for (int i = 0; i < jsonArray.length(); i++) {
                    askQuestion.faqs.add(jsonArray.getString(i));
                }
            } catch (Exception e) {
                Logger.log("Wrong Json Format");
            }

        } else {
            return null;
        }

        return askQuestion;
    }

    /**
     * The body is the JSON object {"text": searchString}, serialized from a one-entry map.
     */
    public void start(final String searchString) {
        final Map<String, String> body = new HashMap<>();
        body.put("text", searchString);

        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Content-Transfer-Encoding", "gzip");

        final ConnectionManager manager = ConnectionManager.newConnection(ConnectionManager.ConnectionSate.IHELP);

        // The path is "ask/?", with a slash before the query, unlike the "ask?" GET path in
        // AskApi.
        manager.makePOSTRequest("ask/?" + Configuration.getAgentParameter(), new JSONObject(body).toString(), headers, handler);
    }

}
