// Stand-in for the 7moor customer-service SDK's IMChatManager (com.moor.imkf), a chat service that is not
// rebuilt here: its server is not there, so no unread count ever comes back.
package com.moor.imkf;

public class IMChatManager {
    private static final IMChatManager INSTANCE = new IMChatManager();

    public static IMChatManager getInstance() {
        return INSTANCE;
    }

    public void getMsgUnReadCountFromService(String appKey, String userName, String userId, HttpUnReadListen listener) {
    }

    /** Receives the number of unread service messages. */
    public interface HttpUnReadListen {
        void getUnRead(int unread);
    }
}
