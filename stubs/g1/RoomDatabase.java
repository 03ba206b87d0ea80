package g1;

/** Room RoomDatabase as the speed_test DAO names it; the same type as z_2. */
public abstract class RoomDatabase extends z_2 {
}
