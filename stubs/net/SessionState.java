package net;

/** Stand-in for a Firebase measurement internal (no Firebase here): the screen state NetworkJob (type 1) hands on. */
public class SessionState {
}
