package net;

/** Stand-in for a Firebase measurement internal (no Firebase here): the component that owns the logger. */
public class SessionHolder {
    public Object owner;
}
