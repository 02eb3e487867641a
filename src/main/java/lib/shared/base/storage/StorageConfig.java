package lib.shared.base.storage;

import app.main.common.config.StoragePaths;

/**
 * The app's folders (see StoragePaths).
 */
public class StorageConfig {

    public static StoragePaths getInstance() {
        return StoragePaths.getInstance();
    }
}
