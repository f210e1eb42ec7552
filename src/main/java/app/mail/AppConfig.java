package app.mail;

/**
 * The configuration a SessionHolder carries; nothing reads members of it yet.
 */
public class AppConfig {
}
