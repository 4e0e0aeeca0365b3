/*
 * One search hit: the image address and its referring page, both filled in by
 * ImageSearch.parseResults.
 */
package com.ya.img;

import java.io.Serializable;

public final class ImageInfo implements Serializable {

    public String imageUrl;

    public String refUrl;

    public boolean loading;

}
