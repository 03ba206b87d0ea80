package net;

/**
 * Stand-in for a Firebase measurement internal (shortened name). The measurement app: i its logger, h its preferences, g its config, o its screen service, p its
 * event logger; l, j and k check that a part is set up.
 */
public final class x3_2 {
    public final a3_2 i = new a3_2();
    public final l3_2 h = new l3_2();
    public final Config g = new Config();
    public final c5_2 o = new c5_2();
    public final u4_2 p = new u4_2();

    public static void l(a3_2 part) {
        k(part);
    }

    public static void j(l3_2 part) {
        k(part);
    }

    public static void k(Object part) {
        if (part == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /** C(): the app is in the background service; B(app, flag): a feature flag is on (none is here). */
    public static final class Config {
        public boolean C() {
            return false;
        }

        public boolean B(String appId, FeatureFlag flag) {
            return false;
        }
    }
}
