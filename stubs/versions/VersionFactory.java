package versions;

/** Stand-in for Firebase's library-version component factory (no Firebase here): a name and the version extractor. */
public final class VersionFactory {
    public final String libraryName;
    public final Object extractor;

    public VersionFactory(String libraryName, Object extractor) {
        this.libraryName = libraryName;
        this.extractor = extractor;
    }
}
