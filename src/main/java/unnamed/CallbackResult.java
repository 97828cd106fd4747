package unnamed;

/**
 * A result that a text callback's sink receives (CacheSyncHandler, message 100).
 */
public interface CallbackResult {
}
