package app.mail;

/**
 * The session a SessionHolder carries; nothing reads members of it yet.
 */
public class SessionState {
}
