/*
 * Binds SearchResult items to grid_item cells, reusing each cell's GridItemHolder from the view
 * tag. The bitmap is looked up in ImageCache by the item's url. When it is absent, a
 * BitmapDownloadTask is started, and the cell shows no image until a later bind finds the bitmap
 * cached.
 */
package com.ya.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.popapp.poppic.keiko.R;
import com.ya.img.base.ImageCache;

import java.util.List;

/**
 * 首页图片表格适配器
 */
final class HomeGridAdapter extends ArrayAdapter {

    private HomePage page;

    public HomeGridAdapter(HomePage page, Context context, List objects) {
        super(context, 0, objects);
        this.page = page;
    }

    public final View getView(int position, View v, ViewGroup parent) {

        if (v == null) // 没有可复用的View
        {
            v = View.inflate(page, R.layout.grid_item, null); // 首先载入页面View

            // 创建一个控件持有者，缓存findViewById获得的View控件，提高性能
            GridItemHolder holder = new GridItemHolder(this);
            holder.image = (ImageView) v.findViewById(R.id.img);
            holder.caption = (TextView) v.findViewById(R.id.txt);
            v.setTag(holder);
        }
        GridItemHolder holder = (GridItemHolder) v.getTag(); // 取出持有者缓存

        // 显示对应项的内容
        final SearchResult pic = (SearchResult) getItem(position);

        // 加载图片
        Bitmap bmp = ImageCache.getCachedBitmap(pic.url);
        // Without the loading flag, every rebind during scrolling would start another download of
        // the same url; this adapter never clears the flag, so it starts at most one download per
        // item.
        if (bmp == null && pic.loading == false) {
            pic.loading = true;
            new BitmapDownloadTask(page).execute(new String[]{pic.url});
        }
        holder.image.setImageBitmap(bmp);
        holder.caption.setText(pic.title);

        return v;
    }

}
