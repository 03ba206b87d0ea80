package j4;

/** Stand-in for a Play services sign-in parcelable (no job uses sign-in). */
public abstract class d0_2 extends k4.a_2 {
}
