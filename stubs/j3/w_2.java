package j3;

/** Shortened library type: only named as a constructor argument of ObjectDumper. */
public class w_2 {
}
