/*
 * Caches the image and caption views of one home grid cell, stored by HomeGridAdapter as the cell
 * view's tag.
 */
package com.ya.img;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 首页图片表格项持有者
 */
final class GridItemHolder {

    @SuppressWarnings("unused")
    private HomeGridAdapter adapter;

    ImageView image;

    TextView caption;

    GridItemHolder(HomeGridAdapter adapter) {
        this.adapter = adapter;
    }
}
