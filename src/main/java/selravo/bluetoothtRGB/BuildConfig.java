package selravo.bluetoothtRGB;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
