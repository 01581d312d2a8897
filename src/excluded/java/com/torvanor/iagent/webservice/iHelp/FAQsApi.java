/*
 * Requests a filtered list of FAQs from IHELP with a GET to "faqs". It gives the delegate a FAQs
 * object built from a top-level JSON array. start() builds the query from order, limit, context
 * and search. onDataLoaded receives the reply through the handler. parse turns each array element
 * into a FAQ using FAQApi.parse.
 */
package com.torvanor.iagent.webservice.iHelp;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.Response;
import com.torvanor.iagent.webservice.iHelp.model.FAQ;
import com.torvanor.iagent.webservice.iHelp.model.FAQs;
import com.torvanor.iagent.webservice.iHelp.protocol.FAQsApiProtocol;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQsApi {

    private final FAQsApiProtocol delegate;
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            onDataLoaded(msg);
        }
    };

    public FAQsApi(final FAQsApiProtocol delegate) {
        this.delegate = delegate;
    }

    /**
     * Status 0 leads to parsing. Any other status goes to onError unchanged. A null list from
     * parse is reported as code 2.
     */
    private void onDataLoaded(final Message msg) {
        switch (msg.arg1) {
            case 0:
                final FAQs faqList = parse(((String) msg.obj));
                if (faqList != null) {
                    delegate.onDataReady(faqList);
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
     * The body must be a top-level JSON array, or the result is null. Unlike field errors inside
     * FAQApi.parse, a single element that is not an object nulls the whole list. For example,
     * [{...}, 5] gives null, not one FAQ.
     */
    private static FAQs parse(final String json) {
        final JSONArray array = Response.parseAsArray(json);
        final FAQs faqList = new FAQs();

        if (array == null) {
            return null;
        }

        for (int i = 0; i < array.length(); i++) {
            try {
                final JSONObject jsonObject = array.getJSONObject(i);
                final FAQ faq = FAQApi.parse(jsonObject);
                faqList.faqs.add(faq);
            } catch (final JSONException e) {
                return null;
            }
        }
        return faqList;
    }

    /**
     * order and limit are inserted as given. context and search are form-encoded, so a space
     * becomes "+", and both must be non-null because URLEncoder.encode throws on null.
     */
    public void start(final String order, final String limit, final String context, final String search) {
        String requestString = "faqs?order=" + order;

        try {
            requestString += "&limit=" + limit;
            requestString += "&context=" + URLEncoder.encode(context, "utf-8");
            requestString += "&search=" + URLEncoder.encode(search, "utf-8");
        } catch (final UnsupportedEncodingException e) {
        }

        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Transfer-Encoding", "gzip");

        final ConnectionManager manager = ConnectionManager.newConnection(ConnectionManager.ConnectionSate.IHELP);
        // The agent parameter is joined with "&" because the query already started with order. For
        // example, order "asc", limit "10", context "a b" and search "" give
        // "faqs?order=asc&limit=10&context=a+b&search=&" followed by the agent parameter.
        manager.makeGETRequest(requestString + "&" + Configuration.getAgentParameter(), headers, handler);
    }

}
