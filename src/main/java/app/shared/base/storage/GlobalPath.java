package app.shared.base.storage;

import app.main.common.config.StoragePaths;

/**
 * The app's folders (see StoragePaths): the base folder, downloaded sounds and images.
 */
public class GlobalPath {

    private static final GlobalPath INSTANCE = new GlobalPath();

    public static GlobalPath getInstance() {
        return INSTANCE;
    }

    /** The base folder, with a trailing '/'. */
    public String basePath() {
        return StoragePaths.getInstance().getRootDir() + "/";
    }

    public String getSoundDir() {
        return StoragePaths.getInstance().getSoundDir();
    }

    public String getImagesDir() {
        return StoragePaths.getInstance().getImagesDir();
    }
}
