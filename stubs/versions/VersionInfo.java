package versions;

/** Stand-in for Firebase's LibraryVersion (no Firebase here): a library's name and version. */
public final class VersionInfo {
    public final String libraryName;
    public final String version;

    public VersionInfo(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }
}
