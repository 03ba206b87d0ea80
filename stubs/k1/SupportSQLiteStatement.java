package k1;

/** Shortened SupportSQLiteStatement: w bindNull, n bindString, L bindLong, s executeUpdateDelete. */
public final class SupportSQLiteStatement {
    public final androidx.sqlite.db.SupportSQLiteStatement statement;

    public SupportSQLiteStatement(androidx.sqlite.db.SupportSQLiteStatement statement) {
        this.statement = statement;
    }

    public void w(int index) {
        statement.bindNull(index);
    }

    public void n(int index, String value) {
        statement.bindString(index, value);
    }

    public void L(int index, long value) {
        statement.bindLong(index, value);
    }

    public int s() {
        return statement.executeUpdateDelete();
    }
}
