/*
 * Describes one photo by its id, thumbnail path and full path, with a selection flag that starts
 * false.
 */
package com.dc.dcwidget;

import java.io.Serializable;

/**
 * 
 * 照片对象
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
