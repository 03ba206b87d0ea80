package components;

/** Stand-in for Firebase's component Dependency (no Firebase here): type, injection kind and the class depended on. */
public final class Dependency {
    public final int type;
    public final int injection;
    public final Class<?> anInterface;

    public Dependency(int type, int injection, Class<?> anInterface) {
        this.type = type;
        this.injection = injection;
        this.anInterface = anInterface;
    }
}
