/*
 * Caches the thumbnail view of one favorites grid cell for reuse by its adapter.
 */
package com.ya.img;

import android.widget.ImageView;

/**
 * 收藏页缩略图表格适配器持有者
 */
final class FavHolder {

    @SuppressWarnings("unused")
    private FavGridAdapter adapter;

    ImageView thumb;

    FavHolder(FavGridAdapter adapter) {
        this.adapter = adapter;
    }
}
