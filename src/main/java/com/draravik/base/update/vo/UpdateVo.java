package com.draravik.base.update.vo;

import java.io.Serializable;

/**
 * The latest version from the server: its name, where to download it, and 1 when it is forced.
 */
public class UpdateVo implements Serializable {
    private String versionNum;
    private String downloadLink;
    private int isForce;

    public String getVersionNum() {
        return versionNum;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public int getIsForce() {
        return isForce;
    }
}
