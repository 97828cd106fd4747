package unnamed;

/**
 * A record that can be stored as bytes and read back: UserDataStore keeps records
 * (LocalRecord) under dataDir/user, and the server's data packets arrive as BinaryRecord trees.
 */
public abstract class TreeNode {
    /** The record's content as bytes. */
    public abstract byte[] toBytes();

    /** Replaces the record's content with the content the bytes hold. */
    public abstract void fromBytes(byte[] bytes);

    /** Whether the last content read is complete and of this record's kind. */
    public abstract boolean isValid();
}
