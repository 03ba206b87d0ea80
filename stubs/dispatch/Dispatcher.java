package dispatch;

/** Stand-in with only what ObjectDumper uses: a type it hands on to nested dumps and members. */
public class Dispatcher {
}
