/*
 * Fetches the pending changes of one chat with a GET request and hands the parsed result to the
 * protocol delegate. start builds the path "chats/<chatId>/changes" and its headers, then gives
 * the handler to the connection manager. The handler sends each reply to onDataLoaded, which
 * parses the body on success and passes any other outcome on as an error code.
 */
package com.torvanor.iagent.webservice.iCHAT;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.Response;
import com.torvanor.iagent.webservice.iCHAT.model.Changes;
import com.torvanor.iagent.webservice.iCHAT.protocol.ICHATApisProtocol;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class GetChatChangesApi {
	private final ICHATApisProtocol delegate;

	GetChatChangesApi(final ICHATApisProtocol protocol) {
		this.delegate = protocol;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * instances must be created on a thread that has one.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message messages) {
			super.handleMessage(messages);
			onDataLoaded(messages);
		}
	};

	private void onDataLoaded(Message messages) {
		// An arg1 of 0 means success with the body string in obj. Any other value is passed to the
		// delegate unchanged as the error code.
		switch (messages.arg1) {
		case 0:
			final Changes changes = parse((String) messages.obj);

			if (changes != null) {
				delegate.onDataReady(changes);
			} else {
				// A body that cannot be parsed is reported as code 2, the same code ICHAT uses for
				// a JSON build failure.
				this.delegate.onError(2);
			}
			break;

		default:
			delegate.onError(messages.arg1);
			break;
		}
	}

	public void start(final String chatId, final String chatToken) {
		final String subdir = "chats/" + chatId
				+ "/changes";
		final HashMap<String, String> header = new HashMap<String, String>();
		header.put("Accept", "application/json");
		// A null token still sends the header, with an empty value, so the request always carries
		// it.
		if (chatToken != null) {
			header.put("X-torvanor-iAGENT-chat-token", chatToken);
		} else {
			header.put("X-torvanor-iAGENT-chat-token", "");
		}

		ConnectionManager.newConnection(ConnectionManager.ConnectionSate.ICHAT).makeGETRequest(
				subdir, header, handler);
	}

	private static Changes parse(final String body) {
		final Changes changes = new Changes();

		// An empty body counts as success with no steps, not as a parse failure.
		if (body.isEmpty()) {
			return changes;
		}

		try {
			changes.initializeData(Response.getPropertyArray(
					"changes", new JSONObject(body)));
			return changes;
		} catch (JSONException e) {
			// Malformed JSON yields null, which onDataLoaded turns into error 2.
			return null;
		}
	}
}
