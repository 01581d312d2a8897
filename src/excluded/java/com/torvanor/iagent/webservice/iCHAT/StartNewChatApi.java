/*
 * Creates a chat by POSTing a caller-built JSON object to "chats". The handler sends the reply to
 * onDataLoaded. On arg1 0 it parses chatId and token into a StartNewChat and passes it to
 * delegate.onDataReady. A parse failure becomes error 2, and any nonzero arg1 is forwarded
 * unchanged. ICHAT uses this as the first step of a session, and the delivered id and token then
 * start polling.
 */
package com.torvanor.iagent.webservice.iCHAT;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.Response;
import com.torvanor.iagent.webservice.iCHAT.model.StartNewChat;
import com.torvanor.iagent.webservice.iCHAT.protocol.ICHATApisProtocol;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StartNewChatApi {
	private final ICHATApisProtocol delegate;

	/**
	 * Package-private, so only classes in this package can create an instance.
	 */
	StartNewChatApi(final ICHATApisProtocol protocol) {
		this.delegate = protocol;
	}

	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message messages) {
			super.handleMessage(messages);
			onDataLoaded(messages);
		}
	};

	private void onDataLoaded(Message messages) {

		// The same success and error convention as GetChatChangesApi: 0 means a body in obj,
		// anything else is an error code.
		switch (messages.arg1) {
		case 0:
			final StartNewChat changes = parse((String) messages.obj);

			if (changes != null) {
				delegate.onDataReady(changes);
			} else {
				this.delegate.onError(2);
			}
			break;

		default:
			delegate.onError(messages.arg1);
			break;
		}
	}

	public void start(final JSONObject object) {
		final String subdir = "chats";
		final HashMap<String, String> header = new HashMap<String, String>();
		header.put("Content-Transfer-Encoding",
				"gzip");
		// No chat token header is sent, since this request is what obtains the token.
		header.put("Content-Type", "application/json");

		ConnectionManager.newConnection(ConnectionManager.ConnectionSate.ICHAT).makePOSTRequest(
				subdir, object.toString(), header, handler);
	}

	private static StartNewChat parse(final String body) {
		try {
			final JSONObject json = new JSONObject(body);
			final StartNewChat changes = new StartNewChat();
			changes.chatId = Response.getPropertyString(
					"chatId", json);
			changes.token = Response.getPropertyString(
					"token", json);

			return changes;
		} catch (final JSONException e) {
			return null;
		}
	}
}
