/*
 * Handles clicks on the favourite viewer's popup menu items. Each click builds a file Uri for the
 * entry of page.items at page.position, then starts one of three intents: attach-data, view, or
 * send wrapped in a chooser. It then closes page.moreMenu.
 */
package com.ya.img;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.popapp.poppic.keiko.R;

import java.io.File;

/**
 * 收藏查看页动作按钮动作监听器: set as, view and share the favourite shown.
 */
final class FavViewPageClickListener implements View.OnClickListener {

    private FavViewPage page;

    FavViewPageClickListener(FavViewPage page) {
        this.page = page;
    }

    public final void onClick(View v) {
        // The file is already in the favorites folder, so it is used as it is.
        Uri uri = Uri.fromFile((File) page.items.get(page.position));
        switch (v.getId()) {
        case FavViewPage.VIEW_WAL: // 设置为壁纸
        case FavViewPage.VIEW_OPEN: // 使用图片查看
            // The wallpaper and open cases share one intent; only the action differs, and it is
            // chosen by the clicked id.
            Intent si = new Intent(v.getId() == FavViewPage.VIEW_WAL ? Intent.ACTION_ATTACH_DATA : Intent.ACTION_VIEW);
            si.addCategory(Intent.CATEGORY_DEFAULT);
            si.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            si.setDataAndType(uri, "image/*");
            page.startActivity(si);
            break;

        case FavViewPage.VIEW_SHARE: // 分享
            Intent ss = new Intent(Intent.ACTION_SEND);
            ss.setType("image/*");
            ss.putExtra(Intent.EXTRA_SUBJECT, page.getString(R.string.share_title));
            ss.putExtra(Intent.EXTRA_STREAM, uri);
            ss.putExtra(Intent.EXTRA_TEXT, page.getString(R.string.share_msg));
            ss.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser is titled with the page's title, and the send intent goes out inside it.
            page.startActivity(Intent.createChooser(ss, page.getTitle()));
            break;
        }
        // This runs for every clicked id, including one that matches no case, so any click on the
        // menu closes it.
        page.moreMenu.dismiss(); // 主菜单收起
    }

}
