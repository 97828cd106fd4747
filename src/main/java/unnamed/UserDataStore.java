/*
 * Reads and writes TreeNode objects as byte blobs in storage rooted at the "user" directory under
 * the device data directory. When a cipher was created, bytes are encoded on save and decoded on
 * load. createDefault and createUnkeyed differ only in the key name passed to CipherFactory. Save
 * failures are swallowed and reported as false.
 */
package unnamed;

import com.uc.bordcast.StreamUtils;
import com.uc.platform.DeviceInfo;

public final class UserDataStore {
    private StoreOptions transport = null;
    private final String userKey = "user";
    private XorCipher cipher = null;
    private DataStorage storage = null;

    private UserDataStore(String str) {
        this.transport = new StoreOptions();
        this.transport.init();
        this.transport.setPath(ToolbarScrollController.concat(new String[]{DeviceInfo.getInstance().getDataDir(), "/", this.userKey}));
        this.storage = StreamUtils.createStore(this.transport);
        this.cipher = CipherFactory.create(str, CipherFactory.DEFAULT_KEY);
    }

    public static final UserDataStore createDefault() {
        return new UserDataStore("M8");
    }

    private boolean saveBytes(String str, String str2, byte[] bArr) {
        boolean z = false;
        try {
            if (this.cipher != null) {
                bArr = this.cipher.encode(bArr);
            }
            z = this.storage.write(str, str2, bArr);
        } catch (Throwable th) {
        }
        return z;
    }

    public static final UserDataStore createUnkeyed() {
        return new UserDataStore(null);
    }

    public final boolean save(String str, String str2, TreeNode treeNode) {
        return saveBytes(str, str2, treeNode.toBytes());
    }

    /**
     * Succeeds only when bytes were found and the parsed node reports itself valid.
     */
    public final boolean load(String str, String str2, TreeNode treeNode) {
        byte[] data = this.storage.read(str, str2);
        if (this.cipher != null) {
            data = this.cipher.decode(data);
        }
        if (data == null) {
            return false;
        }
        treeNode.fromBytes(data);
        return treeNode.isValid();
    }
}
