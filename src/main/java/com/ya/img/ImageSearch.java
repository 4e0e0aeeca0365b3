/*
 * Fetches data from the network. downloadImage saves one image to a file and decodes it, and
 * loadHomeGrid scrapes the home page grid into SearchResult items. search builds a paged results
 * URL and hands it to parseResults, which scrapes ImageInfo items. Each method reports rough
 * percentages through a ProgressListener2 and returns null on failure instead of throwing. The
 * shared ktotCache maps a trimmed keyword to the ktot value read from its first results page, and
 * search reuses it for later pages of that keyword.
 */
package com.ya.img;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import android.graphics.Bitmap;

import com.ya.img.base.Directories;
import com.ya.img.base.FileUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 从网络获取新数据（首页，搜索），主要用于网络下载
 */
public final class ImageSearch {

    /**
     * Keyed by the trimmed keyword; entries are added only by parseResults for a first-page
     * request and read only by search.
     */
    private static HashMap ktotCache = new HashMap();

    /**
     * Returns the decoded bitmap of the saved file, or null for a non-200 reply, a declared size
     * under 5 KB, or any throwable, including one raised by a null listener.
     */
    public static Bitmap downloadImage(String imageUrl, String saveUri,
            ProgressListener2 progressListener) {
        HttpClient httpClient = null;
        FileOutputStream out = null;

        try {
            // Progress steps: 10 before the request, 33 after the response, 34 before reading,
            // then growing with each chunk; a float, so steps under 1 still add up.
            float progress = 10;
            progressListener.onProgress((int) progress);

            httpClient = new DefaultHttpClient(
                    Directories.httpParams
            );
            HttpGet request = new HttpGet(imageUrl);
            HttpResponse response = httpClient.execute(request);
            progress = 33;
            progressListener.onProgress((int) progress);

            // 检查资源是否存在
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK
            ) {
                System.out.println(
                        "-resp error code:"
                                + response.getStatusLine().getStatusCode()
                );
                return null;
            }

            // 检查资源容量
            int size = 128 * 1024;
            Header[] headers = response.getHeaders("content-length");
            if ((headers != null) && (headers.length > 0)) {
                try {
                    // A parsed length gets 64 added. A 5000-byte body gives 5064 and is rejected
                    // below, since 5 * 1024 is 5120, while a body of 5056 bytes or more passes.
                    size = Integer.parseInt(headers[0].getValue()) + 64;
                }
                catch (Exception ignored) {
                }
            }

            // 有效的图片应至少大于5KB
            if (size < 5 * 1024) {
                return null;
            }

            // 缓冲收集数据
            progress = 34;
            progressListener.onProgress((int) progress);
            InputStream input = response.getEntity().getContent();
            byte[] buffer = new byte[8192];
            // The first chunk is read before the output file is created, so a body that ends at
            // once still leaves an empty file at saveUri.
            int r = input.read(buffer);
            out = new FileOutputStream(saveUri); // 保存
            // read returns -1 at the end of the stream; the r > 0 test also stops on a zero-length
            // read.
            while (r > 0) {
                out.write(buffer, 0, r);
                out.flush();
                // 516096 equals 63 * 8192, so a full read of the whole size adds about 63 points
                // on top of 34. Example: a 102400-byte image gives size 102464, and 516096 /
                // 102464 = 5.04 per read.
                progress = progress + 516096f / size;
                progressListener.onProgress((int) progress);
                r = input.read(buffer);
            }
            // The file is closed before decodeBitmap reads it back, so all written bytes are in
            // place for the decoder.
            out.close();
            input.close();
            return FileUtils.decodeBitmap(saveUri);
        }
        catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
        finally {
            // on every path: the file is closed and the client's connection released
            FileUtils.closeQuietly(out);
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * 搜索主页（抓取Web主页图像表格部分内容）
     */
    public static ArrayList loadHomeGrid(ProgressListener2 progressListener) {
        try {
            float progress = 10;
            progressListener.onProgress((int) progress);

            URL pageUrl = new URL("http://image-search.yahoo.co.jp/");
            Document webPage = Jsoup.parse(pageUrl, 60000);

            progress = 26;
            progressListener.onProgress((int) progress);
            ArrayList list = new ArrayList();

            Elements table = webPage.getElementsByClass("grid-parts");
            for (int i = 0; i < table.size(); i++) {
                Element div = null;
                // A cell that lacks any expected element throws inside this try and is skipped, so
                // one malformed cell does not drop the others.
                try {
                    div = table.get(i);
                    SearchResult sp = new SearchResult();
                    Elements h2 = div.getElementsByTag("h2");
                    Element imgInfo = h2.first();
                    sp.title = imgInfo.text();
                    // Progress rises by 3 per cell and 0.5 per tag, with no upper bound. Ten cells
                    // with four tags each add 50, taking it from 26 to 76; LoadHomeTask shows any
                    // value above 100 as 100.
                    progress += 3;
                    progressListener.onProgress((int) progress);
                    Elements img = div.getElementsByTag("img");
                    Element src = img.first();
                    sp.url = src.attributes().get("src");
                    Elements clearfix = div.getElementsByClass("clearfix");
                    Element alink = clearfix.first();
                    Elements anchors = alink.getElementsByTag("a");
                    for (int j = 0; j < anchors.size(); j++) {
                        Element tag = anchors.get(j);
                        String tagName = tag.text();
                        String tagUrl = tag.attributes().get("href");
                        sp.tags.add(tagName);
                        sp.links.add(tagUrl);
                        progress += 0.5;
                        progressListener.onProgress((int) progress);
                    }
                    list.add(sp);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return list;
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 搜索图片
     */
    public static ArrayList search(
            String keyword, int page, ProgressListener2 progressListener) {
        // The result offset b starts at 1 and grows by 20 per page: page 1 gives b=1, and page 3
        // gives (3-1)*20+1 = 41.
        String url = String.format(
                "http://image.search.yahoo.co.jp/search?p=%s&rkf=1&pstart=4&b=%d",
                URLEncoder.encode(keyword.trim()), ((page - 1) * 20) + 1);
        // A ktot saved from the keyword's first page is appended to every request for that
        // keyword, page 1 included; without one, pages after the first use the fixed value 52.
        String ktot = (String) ktotCache.get(keyword.trim());
        if (ktot != null) {
            url += "&ktot=" + ktot;
        }
        else {
            if (page > 1) {
                url += "&ktot=52";
            }
        }

        // Passing page == 1 is what lets parseResults read and cache a new ktot.
        return parseResults(
                keyword.trim(), url, progressListener, page == 1);
    }

    /**
     * 解析图片搜索结果页面
     */
    private static ArrayList parseResults(
            String keyword, String url, ProgressListener2 progressListener,
            boolean isFirstPage) {
        // Progress goes to 25 before the fetch and to 65 after parsing, then rises by one per
        // result with no cap, so 20 results end at 85.
        int progress = 25;
        progressListener.onProgress(progress);

        try {
            ArrayList list = new ArrayList();
            URL searchUrl = new URL(url);
            Document webPage = Jsoup.parse(searchUrl, 60000);
            progress = 65;
            progressListener.onProgress(progress);
            if (isFirstPage) {
                // 只对第一页进行一次ktot分析
                // Takes the first match only; with no match the cache is left unchanged.
                Element div = webPage.getElementById("Sp1");
                if (div != null) {
                    Elements as = div.getElementsByTag("a");
                    if (as != null) {
                        if (as.size() > 0) {
                            String ktot = FileUtils.substringBetween(
                                    as.get(0).attr("href"), "&ktot=", "&");
                            ktotCache.put(keyword, ktot);
                        }
                    }
                }
            }

            // Each element of class tb is one result. The referring address is the text
            // FileUtils.substringBetween returns between "http" and "," in the first child's rev
            // attribute, with "http" put back in front. The first grandchild's src is the
            // thumbnail address.
            Elements table = webPage.getElementsByClass("tb");
            // There is no per-item try here, so one malformed result element makes the whole call
            // return null.
            for (int i = 0; i < table.size(); i++) {
                Element div = table.get(i);
                String refUrl = "http" + FileUtils.substringBetween(
                        div.children().first().attributes().get("rev"), "http", ",");
                String imageUrl = div.children().first().children().first().attributes().get("src");
                ImageInfo rs = new ImageInfo();
                rs.imageUrl = imageUrl;
                rs.refUrl = refUrl;
                list.add(rs);
                progressListener.onProgress(++progress);
            }
            return list;
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

}
