/*
 * Serializable record of one upload: the local file path, the remote url and a finished flag.
 */
package app.model;

import java.io.Serializable;

public class UploadTask implements Serializable  {
    private String localPath;
    private String remoteUrl;

    /**
     * Package-private and false at first, so same-package code can also set it without calling
     * setFinished.
     */
    boolean finished;

    public UploadTask() {
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
