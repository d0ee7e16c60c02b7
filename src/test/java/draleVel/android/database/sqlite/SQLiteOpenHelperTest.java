package draleVel.android.database.sqlite;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteOpenHelperTest {

    static class Store extends SQLiteOpenHelper {
        Store() {
            super(RuntimeEnvironment.getApplication(), "store.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE item (name TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** The wrapped getters hand back the platform database, created through onCreate. */
    @Test
    public void wrappedGettersOpenTheDatabase() {
        Store store = new Store();
        store.getWritableDatabase().execSQL("INSERT INTO item (name) VALUES (?)", new Object[]{"a"});
        try (Cursor cursor = store.getReadableDatabase().rawQuery("SELECT name FROM item", null)) {
            cursor.moveToFirst();
            assertEquals("a", cursor.getString(0));
        }
        store.close();
    }
}
