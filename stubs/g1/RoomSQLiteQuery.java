package g1;

/** Shortened Room RoomSQLiteQuery: c0(n, sql) acquire, L bindLong, d0() release. */
public final class RoomSQLiteQuery {
    public final androidx.room.RoomSQLiteQuery query;

    private RoomSQLiteQuery(androidx.room.RoomSQLiteQuery query) {
        this.query = query;
    }

    public static RoomSQLiteQuery c0(int argumentCount, String sql) {
        return new RoomSQLiteQuery(androidx.room.RoomSQLiteQuery.acquire(sql, argumentCount));
    }

    public void L(int index, long value) {
        query.bindLong(index, value);
    }

    public void d0() {
        query.release();
    }
}
