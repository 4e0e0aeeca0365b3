/*
 * Caches the thumbnail view of one search grid cell for reuse by its adapter.
 */
package com.ya.img;

import android.widget.ImageView;

/**
 * 搜索图片表格适配器控件持有者
 */
final class SearchHolder {

    @SuppressWarnings("unused")
    private SearchGridAdapter adapter;

    ImageView thumb;

    SearchHolder(SearchGridAdapter adapter) {
        this.adapter = adapter;
    }
}
