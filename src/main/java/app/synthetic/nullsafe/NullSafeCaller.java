package app.synthetic.nullsafe;

/**
 * The class that NullSafeCaller$$ExternalSyntheticToStringIfNotNull0 names as its synthesizing
 * context. It holds no code of its own.
 */
public final class NullSafeCaller {
    private NullSafeCaller() {
    }
}
