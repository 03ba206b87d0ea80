package mlvis;

import java.util.List;

/** Stand-in with only the members DataSubmitTask calls. */
public abstract class MlvisLogWriter {
    public String directory; public Settings settings; public boolean isNewFile; public Object crashReporter;
    public abstract Object buildLogJson(List<?> queue);
    public static class Settings { public Config config; }
    public static class Config { public Mlvis mlvis; }
    public static class Mlvis { public Logging logging; }
    public static class Logging { public long maxFileSize; }
}
