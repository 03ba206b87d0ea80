package h1;

import l1.SupportSQLiteDatabase;

/** Shortened Room Migration: the step is written against the shortened database (l1). */
public abstract class Migration extends androidx.room.migration.Migration {
    public Migration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    public abstract void migrate(SupportSQLiteDatabase database);

    @Override
    public final void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        migrate(new SupportSQLiteDatabase(database));
    }
}
