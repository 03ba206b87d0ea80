package builders;

/** Stand-in for Firebase Remote Config's ConfigContainer.Builder (the fields a snapshot is made from). */
public final class ContainerBuilder {
    /**
     * Bare fields; Remote Config's builder has setters and build().
     */
    public Object configs;
    public Object fetchTime;
    public Object experiments;
    public Object metadata;
}
