package lib.shared.base.storage;

import app.main.common.config.StoragePaths;

/**
 * The app's folders (see StoragePaths).
 */
public class StorageConfig {

    public static StoragePaths getInstance() {
        return StoragePaths.getInstance();
    }

    /** Where downloaded media are kept: the sound folder. */
    public static String getDownloadDir() {
        return StoragePaths.getInstance().getSoundDir();
    }
}
