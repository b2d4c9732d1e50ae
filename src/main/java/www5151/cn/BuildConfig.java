package www5151.cn;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
