/*
 * Supplies an SQLite database handle through one accessor that implementers define.
 */
package app.mail;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseProvider {
    SQLiteDatabase getDatabase();
}
