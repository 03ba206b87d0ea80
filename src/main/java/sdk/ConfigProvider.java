package sdk;

/** The receiver a download session holds for its data (the session calls nothing on it). */
public interface ConfigProvider {
}
