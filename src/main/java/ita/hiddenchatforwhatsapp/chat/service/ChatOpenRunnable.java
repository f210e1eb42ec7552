package ita.hiddenchatforwhatsapp.chat.service;

/**
 * Opens a chat from the listener's side by hopping onto the listener's handler. The stored value
 * is passed to openChat as a chat title.
 */
public class ChatOpenRunnable implements Runnable {
    private final String chatId;
    private final NotifyListener listener;

    public ChatOpenRunnable(NotifyListener listener, String chatId) {
        this.listener = listener;
        this.chatId = chatId;
    }

    @Override
    public void run() {
        NotifyListener.getHandler(listener).post(new ChatOpenRunnable.OpenChatRunnable());
    }

    public class OpenChatRunnable implements Runnable {
        OpenChatRunnable() {
        }

        public void run() {
            // A null value or a missing service skips the call. Errors are only logged.
            if (ChatOpenRunnable.this.chatId != null) {
                try {
                    if (NotifyListener.getChatHeadService(ChatOpenRunnable.this.listener) != null) {
                        NotifyListener.getChatHeadService(ChatOpenRunnable.this.listener).openChat(ChatOpenRunnable.this.chatId);
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        }
    }
}
