/*
 * add and each poll take the class lock, so callers can keep adding while a pass runs. A pass
 * drains the queue, including messages added during it, and logs how many it sent.
 */
package com.ixvirex.sdk.analytics;

import com.ixvirex.sdk.core.Core;

import java.util.LinkedList;

/**
 * Queue of posted messages. A send pass hands them, oldest first, to the cloud core.
 */
class SendManager {

    private static final LinkedList<String[]> queue = new LinkedList<String[]>();

    static synchronized void add(String header, String body) {
        queue.add(new String[] {header, body});
    }

    static void sendInThread() {
        int sent = 0;
        while (true) {
            String[] message;
            // The lock covers only the poll, so Core.sendAnalytics runs outside it and does not
            // hold up add.
            synchronized (SendManager.class) {
                message = queue.poll();
            }
            if (message == null) {
                break;
            }
            Core.sendAnalytics(message[0], message[1]);
            sent++;
        }
        Logger.d("SendManager", "sent " + sent + " messages");
    }
}
