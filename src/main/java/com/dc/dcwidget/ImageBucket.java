/*
 * Holds one photo album: its name, its images and a count that starts at zero.
 */
package com.dc.dcwidget;

import java.util.List;

/**
 * 
 * 相册对象
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
