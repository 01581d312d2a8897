/*
 * Fetches one FAQ by id from IHELP with a GET to "faqs/<id>" and gives the delegate the parsed
 * FAQ, or an error code. onDataLoaded receives the reply through the handler. The private string
 * parse hands the parsed object to the static parse(JSONObject), which FAQsApi also calls for each
 * element of a list. That method fills id, question, context, name, priority and the answers list.
 */
package com.torvanor.iagent.webservice.iHelp;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.Response;
import com.torvanor.iagent.webservice.iHelp.model.FAQ;
import com.torvanor.iagent.webservice.iHelp.protocol.FAQApiProtocol;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FAQApi {

    private final FAQApiProtocol delegate;
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            onDataLoaded(msg);
        }
    };

    public FAQApi(final FAQApiProtocol delegate) {
        this.delegate = delegate;
    }

    /**
     * Status 0 leads to parsing. A non-zero status goes to onError unchanged. A body that does not
     * parse to an object gives null, which is reported as code 2.
     */
    private void onDataLoaded(final Message msg) {
        switch (msg.arg1) {
            case 0:
                final FAQ faq = parse(((String) msg.obj));
                if (faq != null) {
                    delegate.onDataReady(faq);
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
     * A null from Response.parse is passed on, so the overload below returns null.
     */
    private FAQ parse(final String json) {
        return parse(Response.parse(json));
    }

    /**
     * Package-private so FAQsApi can reuse it. Returns null only for a null object. Otherwise a
     * FAQ is returned even if fields are absent.
     */
    static FAQ parse(final JSONObject jsonObject) {
        final FAQ faq = new FAQ();

        if (jsonObject != null) {
            faq.id = Response.getPropertyString("id", jsonObject);
            faq.question = Response.getPropertyString("question", jsonObject);
            faq.context = Response.getPropertyString("context", jsonObject);
            faq.name = Response.getPropertyString("name", jsonObject);
            faq.priority = Response.getPropertyString("priority", jsonObject);

            // Any exception while reading "answers" is printed, and the FAQ is kept with the
            // answers added before the failure. For example, an array that fails at index 2 leaves
            // two answers.
            try {
                JSONArray jsonArray = Response.getPropertyArray("answers", jsonObject);

                for (int j = 0; j < jsonArray.length(); j++) {
                    faq.answers.add(jsonArray.getString(j));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            return null;
        }
        return faq;
    }

    public void start(final String faqId) {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Transfer-Encoding", "gzip");

        final ConnectionManager manager = ConnectionManager.newConnection(ConnectionManager.ConnectionSate.IHELP);
        // faqId is placed in the path without encoding.
        manager.makeGETRequest("faqs/" + faqId + "?" + Configuration.getAgentParameter() , headers, handler);
    }

}
