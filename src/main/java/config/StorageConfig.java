package config;

import java.io.File;

/**
 * Where download.BaseDownloadTask keeps its files: one folder per URL inside the download folder.
 */
public class StorageConfig {
    private final File downloadDir;

    public StorageConfig(File downloadDir) {
        this.downloadDir = downloadDir;
    }

    public File getDownloadDir() {
        return downloadDir;
    }
}
