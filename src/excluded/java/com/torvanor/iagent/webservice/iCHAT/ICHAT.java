/*
 * Runs one chat session as a polling loop and reports everything to an ICHATProtocol receiver.
 * initializeChat posts the start request. The first onDataReady stores the chat id and token,
 * turns on scheduleCheck and polls once. Each batch of changes is then handled step by step, and a
 * new poll is scheduled only while scheduleCheck stays set. Stop steps and stop() clear that flag,
 * which ends the loop after the current batch. Sending text and typing state reuses the same
 * chatId and token.
 */
package com.torvanor.iagent.webservice.iCHAT;

import android.os.Handler;

import com.torvanor.iagent.iAGENT;
import com.torvanor.iagent.util.Logger;
import com.torvanor.iagent.webservice.iCHAT.model.ChangeStep;
import com.torvanor.iagent.webservice.iCHAT.model.Changes;
import com.torvanor.iagent.webservice.iCHAT.model.ChangesStepMessage;
import com.torvanor.iagent.webservice.iCHAT.model.StartNewChat;
import com.torvanor.iagent.webservice.iCHAT.protocol.ICHATApisProtocol;
import com.torvanor.iagent.webservice.iCHAT.protocol.ICHATProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ICHAT implements ICHATApisProtocol {
	public final ICHATProtocol delegate;

	/**
	 * Both start empty and are filled from the start response. A ChatChangeInitChatId step can
	 * replace them, and every later poll or send uses the current values.
	 */
	public String chatId = "";
	public String token = "";

	/**
	 * Read only after a batch has been dispatched, so clearing it lets a request already in flight
	 * finish but stops any further rescheduling.
	 */
	public boolean scheduleCheck = false;

	/**
	 * Bound to the constructing thread's Looper, so scheduled polls run on that thread.
	 */
	private final Handler delayHandler = new Handler();

	/**
	 * Makes delegate.chatInitialized fire only once, on the first chat step of type 0.
	 */
	private boolean chatInitialized = false;

	public ICHAT(final ICHATProtocol receiver) {
		this.delegate = receiver;
	}

	private void checkForChanges() {
		final GetChatChangesApi api = new GetChatChangesApi(this);
		api.start(this.chatId, this.token);
	}

	/**
	 * Polls again at once while the server is still returning steps, and waits otherwise. For
	 * example, a batch of 3 steps gives a delay of 0, while an empty batch gives 5000 ms.
	 */
	private void scheduleCheckForChanges(final int startSteps) {
		final long delay;
		if (startSteps > 0) {
			delay = 0;
		} else {
			delay = 5000;
		}

		this.delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkForChanges();
			}
		}, delay);
	}

	@Override
	public void onDataReady(final StartNewChat startNewQueueChat) {
		this.chatId = startNewQueueChat.chatId;
		this.token = startNewQueueChat.token;
		this.scheduleCheck = true;

		// Check changes and start schedule check after this
		this.checkForChanges();
	}

	public void checkChangeStepType(final ChangeStep step) {
		// Step types that match none of these strings are ignored.
		if (step.type.contentEquals("ChatChangeInitAck")) {
			// acknowledgement needs no handling
		} else if (step.type.contentEquals("ChatChangeInitNack")) {
			// Any Nack ends both the chat and polling. A message of "11" also adds an info line
			// first.
			if ("11"
					.equals(step.message)) {
				this.delegate.addInfoMsg(iAGENT.sharedInstance.configuration.localization
						.getLoclizedString("CHAT.AGENT.NOTFOUND"));
			}
			this.scheduleCheck = false;
			this.delegate.chatEnded();
		} else if (step.type.contentEquals("ChatChangeInitChatId")) {
			// The server can swap the id and token mid-session, and all later requests pick up the
			// new pair.
			this.chatId = step.chatId;
			this.token = step.token;

			this.delegate.addInfoMsg(iAGENT.sharedInstance.configuration.localization
					.getLoclizedString("CHAT.WAITFOR.AGENT"));
		} else if (step.type.contentEquals("ChatChangeChatstep")) {
			this.checkChatStepType(step);
		} else if (step.type.contentEquals("ChatChangeStop")) {
			this.scheduleCheck = false;
			this.delegate.chatEnded();
		} else if (step.type.contentEquals("ChatChangeStopPolling")) {
			// Unlike ChatChangeStop, this stops polling without calling chatEnded.
			this.scheduleCheck = false;
		} else if (step.type.contentEquals("ChatChangeMetainformation")) {
			// The typing flag inside the message decides whether the typing indicator is shown or
			// removed.
			if (step.message != null) {
				final ChangesStepMessage message = new ChangesStepMessage(
						step.message);
				if (message.typing) {
					this.delegate.addTypingMsg();
				} else {
					this.delegate.removeTypingMsg();
				}
			}
		}
	}

	public void checkChatStepType(final ChangeStep step) {
		// The timestamp stays 0 when it is missing or not numeric, because Long.parseLong throws
		// for both and the catch only logs.
		long timestamp = 0;

		try {
			timestamp = Long.parseLong(step.timestamp);
		} catch (final Exception e) {
			Logger.log("Error parsing timestamp");
		}

		// These are separate ifs, but chatstepType holds one value, so at most one branch runs per
		// step.
		if (step.chatstepType == 0) {

			if (this.chatInitialized == false) {
				this.delegate.chatInitialized();
				this.chatInitialized = true;
			}

			// Only steps whose origin contains "agent" announce the nickname as having started the
			// chat.
			if (step.origin != null && step.origin.contains("agent")) {
				this.delegate.addInfoMsg(step.nickname
						+ " "
						+ iAGENT.sharedInstance.configuration.localization
								.getLoclizedString("CHAT.STARTED"));
			}

		}

		if (step.chatstepType == 1) {
			if (step.message != null) {
				this.delegate.addReceivedMsg(step.message, timestamp);
			}
		}

		// Each remaining type maps to one localized info string, and types 12 and 18 share
		// CHAT.CLOSED. Types not listed here add nothing.
		if (step.chatstepType == 3) {
			this.delegate.addInfoMsg(iAGENT.sharedInstance.configuration.localization
					.getLoclizedString("CHAT.AGENT.LEFT"));
		}

		if (step.chatstepType == 10) {
			this.delegate.addInfoMsg(iAGENT.sharedInstance.configuration.localization
					.getLoclizedString("CHAT.CLOSED.BYAGENT"));
		}

		if (step.chatstepType == 11) {
			this.delegate.addInfoMsg(iAGENT.sharedInstance.configuration.localization
					.getLoclizedString("CHAT.AGENT.UNAVAILABLE"));
		}

		if (step.chatstepType == 12) {
			this.delegate.addInfoMsg(iAGENT.sharedInstance.configuration.localization
					.getLoclizedString("CHAT.CLOSED"));
		}

		if (step.chatstepType == 13) {
			this.delegate.addInfoMsg(iAGENT.sharedInstance.configuration.localization
					.getLoclizedString("CHAT.AGENT.NOTFOUND"));
		}

		if (step.chatstepType == 14) {
			this.delegate.addInfoMsg(iAGENT.sharedInstance.configuration.localization
					.getLoclizedString("CHAT.TECH.ERROR"));
		}
		if (step.chatstepType == 15) {
			this.delegate.addInfoMsg(iAGENT.sharedInstance.configuration.localization
					.getLoclizedString("CHAT.CUSTOMER.BLOCK"));
		}
		if (step.chatstepType == 17) {
			this.delegate.addInfoMsg(iAGENT.sharedInstance.configuration.localization
					.getLoclizedString("CHAT.MISSING.PERMISSION"));
		}
		if (step.chatstepType == 18) {
			this.delegate.addInfoMsg(iAGENT.sharedInstance.configuration.localization
					.getLoclizedString("CHAT.CLOSED"));
		}
		if (step.chatstepType == 32) {
			this.delegate
					.addInfoMsg(iAGENT.sharedInstance.configuration.localization
							.getLoclizedString("CHAT.TOPIC.CHANGED"));
		}
	}

	public void initializeChat(final String company, final String quename,
			final String language, final String requestID, final boolean bool) {
		final StartNewChatApi api = new StartNewChatApi(this);
		try {
			// Maps the arguments to request fields: company to category, quename to nickname,
			// requestID to channel and bool to cobrowseAvailable.
			final JSONObject object = new JSONObject();
			object.put("category", company);
			object.put("nickname", quename);
			object.put("language", language);
			object.put("channel", requestID);
			object.put("cobrowseAvailable", bool);

			api.start(object);
		} catch (final JSONException e) {
			// A failure while building the JSON is reported as error 2, and no request is sent.
			this.onError(2);
		}
	}

	@Override
	public void onDataReady(final Changes changes) {
		// All steps are handled before deciding on a reschedule, so a stop step in the same batch
		// prevents the next poll.
		for (final ChangeStep step : changes.changeSteps) {
			this.checkChangeStepType(step);
		}
		if (this.scheduleCheck == true) {
			this.scheduleCheckForChanges(changes.changeSteps.size());
		}
	}

	@Override
	public void onError(final int error) {
		this.delegate.showError(error);
	}

	@Override
	public void onDataReady() {
		// ignore
	}

	@Override
	public void onDataReady(int dataReady) {
		// The int variant is treated as an error code.
		this.delegate.showError(dataReady);
	}

	public void sendStartTyping() {
		TypingApi.start(this.chatId, this.token);
	}

	public void sendStopTyping() {
		TypingApi.stop(this.chatId, this.token);
	}

	public void sendTextMessage(final String msg) {
		final SendChatMessageApi api = new SendChatMessageApi(this);
		api.start(this.chatId, this.token, msg);
	}

	public void stop() {
		// The flag is cleared before the stop request so that a pending poll reply cannot
		// reschedule. chatEnded fires at once, without waiting for StopChatApi.
		this.scheduleCheck = false;

		final StopChatApi api = new StopChatApi();
		api.start(this.chatId, this.token);

		this.delegate.chatEnded();
	}
}
