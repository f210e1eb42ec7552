package ita.hiddenchatforwhatsapp.chat.service;

/**
 * Opens a chat from the listener's side by hopping onto the listener's handler.
 */
public class ChatOpenRunnable implements Runnable {
    private final String chatTitle;
    private final NotifyListener listener;

    public ChatOpenRunnable(NotifyListener listener, String chatTitle) {
        this.listener = listener;
        this.chatTitle = chatTitle;
    }

    @Override
    public void run() {
        NotifyListener.getHandler(listener).post(new ChatOpenRunnable.OpenChatRunnable());
    }

    public class OpenChatRunnable implements Runnable {
        OpenChatRunnable() {
        }

        public void run() {
            // A null title or a missing service skips the call. Errors are only logged.
            if (ChatOpenRunnable.this.chatTitle != null) {
                try {
                    if (NotifyListener.getChatHeadService(ChatOpenRunnable.this.listener) != null) {
                        NotifyListener.getChatHeadService(ChatOpenRunnable.this.listener).openChat(ChatOpenRunnable.this.chatTitle);
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        }
    }
}
