package util;

import java.util.HashMap;
import java.util.Map;

import app.model.ConversationInfo;

/**
 * The reply actions of the chats seen since the app started, by chat title.
 */
public class MessageStore {
    private static final MessageStore INSTANCE = new MessageStore();

    private final Map<String, ConversationInfo> conversations = new HashMap<>();

    public static MessageStore getInstance() {
        return INSTANCE;
    }

    public synchronized void putConversation(String title, ConversationInfo conversation) {
        conversations.put(title, conversation);
    }

    public synchronized ConversationInfo getConversation(String title) {
        return conversations.get(title);
    }
}
