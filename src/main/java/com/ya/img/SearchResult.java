/*
 * One home-grid item: a title, an image url, tags and links lists that ImageSearch fills at
 * matching indexes, and a loading flag that HomeGridAdapter uses to avoid repeat downloads.
 */
package com.ya.img;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索图片结果项
 */
public final class SearchResult implements Serializable {

    public String url, title;

    public ArrayList tags = new ArrayList(), links = new ArrayList();

    public boolean loading;

    /**
     * New list objects are made, so the clone's tags and links can change on their own, but their
     * elements are shared.
     */
    protected final SearchResult clone() {

        SearchResult sr = new SearchResult();
        sr.title = title;
        sr.url = url;
        sr.loading = loading;
        if (tags != null) {
            sr.tags = (ArrayList) tags.clone();
        }
        if (links != null) {
            sr.links = (ArrayList) links.clone();
        }
        return sr;
    }

    public final String toString() {
        return title + "|" + url + "|" + tags;
    }
}
