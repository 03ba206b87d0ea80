package g1;

/** Shortened Room RoomDatabase: b() assertNotMainThread, c() beginTransaction, m() setTransactionSuccessful, j() endTransaction. */
public abstract class z_2 extends androidx.room.RoomDatabase {
    public final void b() {
        assertNotMainThread();
    }

    public final void c() {
        beginTransaction();
    }

    public final void m() {
        setTransactionSuccessful();
    }

    public final void j() {
        endTransaction();
    }
}
