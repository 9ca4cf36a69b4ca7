package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.messaging.ChatMessage;

public class MessageDatabaseHelper extends SQLiteOpenHelper {
    /**
     * The schema version comes from DeviceInfo. onUpgrade rebuilds the table only when upgrading
     * from a version below 26.
     */
    private static final int    DB_VERSION = DeviceInfo.getVersion();


    public MessageDatabaseHelper(Context context) {
        super(context, "appname.db", null, DB_VERSION);
    }

    public void deleteOldMessages() {
        // The cutoff is in whole seconds, matching created_at. For example, now = 1,700,086,400 s
        // gives a cutoff of 1,700,000,000.
        int oneDayAgo = (int)(System.currentTimeMillis() / 1000L) - 86400;

        SQLiteDatabase db = getWritableDatabase();
        db.delete("instant_message", "created_at < ?", new String[] { oneDayAgo + "" });
        db.close();
    }

    public void insertMessage(ChatMessage msg) {
        // Messages whose is_for is 0 are never stored.
        if (msg.getIsFor() == 0) {
            return ;
        }

        SQLiteDatabase db           = getWritableDatabase();
        ContentValues values        = new ContentValues();

        values.put  ("unique_id",       msg.getUniqueId());
        values.put  ("source",          msg.getSource());
        values.put  ("io_type",         msg.getIoType());
        values.put  ("is_for",          msg.getIsFor());
        values.put  ("type",            msg.getType());
        values.put  ("from_myself",     msg.isFromMyself());
        values.put  ("created_at",      System.currentTimeMillis() / 1000L);

        // unique_id is the primary key. On a clash the row is inserted again with the current
        // epoch second as its key.
        try {
            db.insertOrThrow("instant_message", null, values);
            Log.i("DataBaseHandler", values.toString());
        } catch (SQLiteConstraintException e) {
            values.get("unique_id");
            values.remove("unique_id");
            values.put("unique_id", System.currentTimeMillis() / 1000L);

            db.insert("instant_message", null, values);
            Log.i("DataBaseHandler", "Duplicate: " + values.toString());
        }

        db.close();
    }

    /**
     * Runs only when DB_VERSION is higher than the version stored on the device.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
        if (i < 26) {
            db.execSQL("DROP TABLE instance_message");
            createTable(db);
        }
    }

    public boolean isMessageSaved(ChatMessage msg) {
        SQLiteDatabase db   = getReadableDatabase();

        Cursor cursor       = db.rawQuery("SELECT unique_id FROM instant_message WHERE unique_id = ?",
                new String[] { String.valueOf(msg.getUniqueId()) });
        // unique_id is the primary key, so the count can only be 0 or 1.
        boolean found       = cursor.getCount() == 1;

        cursor.close();
        db.close();

        return found;
    }

    private void createTable(SQLiteDatabase sqLiteDatabase) {
        // Shared by onCreate and onUpgrade, so both paths build the same schema.
        String sql = "CREATE TABLE instant_message (unique_id TEXT PRIMARY KEY, source TEXT, io_type TEXT, is_for INTEGER, type TEXT, from_myself BOOLEAN, created_at INTEGER)";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }
}
