/* Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): no push service is reached; initialize()
 * marks the service running and gives this process a client id, and feedback messages are recorded. */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PushManager {
	private static final String TAG = "PushManager";
	private static final PushManager INSTANCE = new PushManager();

	/** Every feedback sent, as "taskid/messageid/actionid", oldest first. */
	public static final List<String> feedbackMessages = Collections.synchronizedList(new ArrayList<String>());

	private boolean running;
	private String clientId;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public synchronized void initialize(Context context) {
		running = true;
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		Log.i(TAG, "push service started, clientid=" + clientId);
	}

	/** The client id while the service runs, else null. */
	public synchronized String getClientid(Context context) {
		return running ? clientId : null;
	}

	public synchronized void stopService(Context context) {
		running = false;
		Log.i(TAG, "push service stopped");
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		if (taskid == null || messageid == null) {
			return false;
		}
		feedbackMessages.add(taskid + "/" + messageid + "/" + actionid);
		Log.i(TAG, "feedback " + taskid + "/" + messageid + "/" + actionid);
		return true;
	}
}
