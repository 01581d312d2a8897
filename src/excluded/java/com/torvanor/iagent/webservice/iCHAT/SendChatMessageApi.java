/*
 * Posts one text message to "chats/<chatId>/messages" as the JSON body {"message", "reqid": 1}. A
 * success reply is silent, and any nonzero arg1 in the reply is passed to the delegate as an
 * error.
 */
package com.torvanor.iagent.webservice.iCHAT;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.iCHAT.protocol.ICHATApisProtocol;

import java.util.HashMap;

import org.json.JSONObject;

public class SendChatMessageApi {

	public SendChatMessageApi(final ICHATApisProtocol protocol) {
		this.delegate = protocol;
	}

	final ICHATApisProtocol delegate;

	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message messages) {
			super.handleMessage(messages);
			onDataLoaded(messages);
		}
	};

	/**
	 * There is no body to parse, so only failures reach the delegate.
	 */
	private void onDataLoaded(Message messages) {
		if (messages.arg1 != 0) {
			this.delegate.onError(messages.arg1);
		}
	}

	public void start(final String chatId, final String chatToken,
			final String message) {
		final String subdir = "chats/" + chatId
				+ "/messages";
		final HashMap<String, String> header = new HashMap<String, String>();
		header.put("Accept", "application/json");
		header.put("Content-Type", "application/json");
		if (chatToken != null) {
			header.put("X-torvanor-iAGENT-chat-token", chatToken);
		} else {
			header.put("X-torvanor-iAGENT-chat-token", "");
		}

		try {
			final JSONObject json = new JSONObject();
			json.put("message", message);
			// The request id is always 1.
			json.put("reqid", 1);

			final String data = json.toString();

			ConnectionManager.newConnection(ConnectionManager.ConnectionSate.ICHAT)
					.makePOSTRequest(subdir, data, header, new Handler() {
						@Override
						public void handleMessage(Message messages) {
							handler.handleMessage(messages);
						}
					});
		} catch (final Exception e) {
			// Any exception here is only printed, and the delegate receives no error.
			e.printStackTrace();
		}
	}
}
