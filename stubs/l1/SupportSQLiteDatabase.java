package l1;

/** Shortened SupportSQLiteDatabase: m(sql) is execSQL. */
public final class SupportSQLiteDatabase {
    public final androidx.sqlite.db.SupportSQLiteDatabase database;

    public SupportSQLiteDatabase(androidx.sqlite.db.SupportSQLiteDatabase database) {
        this.database = database;
    }

    public void m(String sql) {
        database.execSQL(sql);
    }
}
