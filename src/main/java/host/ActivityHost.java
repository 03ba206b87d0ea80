package host;

/** An activity that hosts a presenter (the presenter's view). */
public interface ActivityHost {}
