/*
 * Pairs an app configuration with a session state in two public, mutable fields.
 */
package app.mail;

public class SessionHolder {
    public AppConfig config;
    public SessionState session;
}
