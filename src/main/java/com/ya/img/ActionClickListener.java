/*
 * Handles the action buttons of the image view page. Each click is routed by view id to save,
 * wallpaper, open or share, and all four work on the page's current imagePath. After a click is
 * handled, the page's moreMenu is dismissed. While imagePath is null nothing happens at all, so
 * the menu also stays open. Save and share both copy the image into the favorites directory under
 * a name built by FileUtils.buildCacheName with a .jpg suffix.
 */
package com.ya.img;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.popapp.poppic.keiko.R;
import com.ya.img.base.Directories;
import com.ya.img.base.FileUtils;

import java.io.IOException;

/**
 * 查看页动作按钮动作监听器
 */
final class ActionClickListener implements View.OnClickListener {

    private ViewPage page;

    /**
     * 查看页动作按钮动作监听器构造函数
     */
    ActionClickListener(ViewPage page) {
        this.page = page;
    }

    /**
     * 监听
     */
    public final void onClick(View v) {

        System.out.println("v.getId():" + v.getId());
        if (page.imagePath != null) // 大图路径存在
        {
            // An id that matches none of the four constants falls through the switch, and the menu
            // is still dismissed below.
            switch (v.getId()) {
            case ViewPage.VIEW_SAVE: // 保存到收藏夹
                try {
                    String fileName = FileUtils.buildCacheName(page.imagePath, ".jpg");
                    String favUri = Directories.favoritesDir + fileName;
                    // If the copy throws, the toast is skipped and the failure is only printed.
                    FileUtils.copyFile(page.imagePath, favUri);
                    Toast.makeText(
                            page.context,
                            page.getString(R.string.toast_saved) + " /Favorites/"
                                    + fileName, Toast.LENGTH_SHORT
                    ).show();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }

                break;

            case ViewPage.VIEW_WAL: // 设置为壁纸
                Intent sw = new Intent(Intent.ACTION_ATTACH_DATA);
                sw.addCategory(Intent.CATEGORY_DEFAULT);
                sw.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sw.setDataAndType(Uri.parse("file://" + page.imagePath), "image/*");
                page.startActivity(sw);
                break;

            case ViewPage.VIEW_OPEN: // 使用图片查看
                Intent si = new Intent(Intent.ACTION_VIEW);
                si.addCategory(Intent.CATEGORY_DEFAULT);
                si.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                si.setDataAndType(Uri.parse("file://" + page.imagePath), "image/*");
                page.startActivity(si);
                break;

            case ViewPage.VIEW_SHARE: // 分享
                try {
                    String fn = FileUtils.buildCacheName(page.imagePath, ".jpg");
                    String target = Directories.favoritesDir + fn;
                    // Share sends the favorites copy rather than the original path, so sharing
                    // also saves the image there.
                    FileUtils.copyFile(page.imagePath, target);
                    Uri uri = Uri.parse("file://" + target);

                    Intent ss = new Intent(Intent.ACTION_SEND);
                    ss.setType("image/*");
                    ss.putExtra(Intent.EXTRA_SUBJECT,
                            page.getString(R.string.share_title));
                    ss.putExtra(Intent.EXTRA_STREAM, uri);
                    ss.putExtra(Intent.EXTRA_TEXT,
                            page.getString(R.string.share_msg));
                    ss.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    page.startActivity(Intent.createChooser(ss, page.getTitle())
                    );
                }
                catch (Exception ex) {
                    // This catches Exception rather than IOException, so a failure while starting
                    // the chooser is also only printed; the menu is still dismissed afterwards.
                    ex.printStackTrace();
                }
                break;
            }
            page.moreMenu.dismiss(); // 主菜单收起
        }
    }

}
