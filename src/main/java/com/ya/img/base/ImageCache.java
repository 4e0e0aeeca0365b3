package com.ya.img.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ya.img.ImageInfo;
import com.ya.img.SearchResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Static cache of thumbnails, the parts list and search page lists, held in memory and under the
 * app directories.
 */
public final class ImageCache {
    public static boolean partsLoaded = false;

    public static ArrayList parts = null;

    // time the parts list was last saved or loaded
    public static long partsTimestamp = System.currentTimeMillis();

    // weak memory map for cached bitmaps, allows for frequent reuse without constant I/O calls
    private static WeakHashMap bitmapMemory = new WeakHashMap();

    public static Bitmap getCachedBitmap(String url) {
        final String cacheName = FileUtils.buildCacheName(url, ".ya");
        final String cachePath = Directories.thumbsDir + cacheName;

        // Entries are keyed by thumb file path, not URL, so putBitmap and this lookup must build
        // the path the same way.
        Bitmap cached = (Bitmap) ImageCache.bitmapMemory.get(cachePath);

        // bitmap memory cache allows us to cache+cycle bitmap icons in and out
        if (cached == null) {
            // try to load thumb from disk, if it exists
            if (new File(cachePath).exists()) {
                try {
                    // Decoded at full size, unlike FileUtils.decodeBitmap.
                    cached = BitmapFactory.decodeFile(cachePath);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (cached != null) {
                    ImageCache.bitmapMemory.put(cachePath, cached);
                }
            }
        }

        return cached;
    }

    // loads the cached list of images for a search/page query
    public static ArrayList loadPageList(String search, int page) {
        // build file path for search/page query, check existence
        final String cacheName = FileUtils.buildCacheName(search + "-" + page, ".ya");
        final String cachePath = Directories.picsDir + cacheName;

        File pageFile = new File(cachePath);
        ArrayList pageList = null;
        ObjectInputStream pageReader = null;

        try {
            if (!pageFile.exists()) {
                return null;
            } else {
                // open the file handler, use object stream for magic
                pageReader = ImageCache.openCacheReader(pageFile);

                // check that the ID of this file is correct, delete and return null if mismatch
                int fileId = pageReader.readInt();

                // Files use the layout int ID 2, long timestamp, object; savePageList and
                // saveParts must write the same ID.
                if (fileId != 2) {// version ID mismatch
                    pageFile.delete();

                    return null;
                } else {
                    // check that this data isn't older than three days
                    if (System.currentTimeMillis() - pageReader.readLong() > 259200000L) {

                        pageFile.delete();

                        return null;
                    } else {
                        // read the page from storage
                        pageList = (ArrayList) pageReader.readObject();

                        // reset the loading flag of the deserialized items
                        if (pageList != null) {
                            final int numItems = pageList.size();

                            // Every item must be an ImageInfo or the cast throws, and the catch
                            // then deletes the file.
                            for (int counter = 0; counter < numItems; counter++) {
                                ((ImageInfo) pageList.get(counter)).loading = false;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();

            // delete the file since we were unable to read it for some reason
            pageFile.delete();

            return null;
        } finally {
            FileUtils.closeQuietly(pageReader);
        }

        return pageList;
    }

    public static void saveParts() {
        if (ImageCache.parts != null) {
            ObjectOutputStream partsWriter = null;
            try {
                final String partsPath = Directories.appDir + "parts.ya";
                final File partsFile = new File(partsPath);

                // overwrite existing file
                if (partsFile.exists()) {
                    // Deleting first means a failed write leaves no parts file rather than an old
                    // one.
                    partsFile.delete();
                }

                // reset timestamp
                ImageCache.partsTimestamp = System.currentTimeMillis();

                // persist parts to disk using serialization
                partsWriter = new ObjectOutputStream(
                        new FileOutputStream(partsFile));

                // ID and timestamp must come before the object, in the order loadParts reads them.
                partsWriter.writeInt(2);
                partsWriter.writeLong(ImageCache.partsTimestamp);
                partsWriter.writeObject(ImageCache.parts);

                partsWriter.close();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeQuietly(partsWriter);
            }
        }
    }

    public static void savePageList(String search, int page, ArrayList pageList) {
        // don't bother saving null query
        if (pageList == null) return;

        // build the cache file name for search/page query
        final String cacheName = FileUtils.buildCacheName(search + "-" + page, ".ya");
        final String cachePath = Directories.picsDir + cacheName;

        // open query file handle, save object to disk as binary
        ObjectOutputStream pageWriter = null;
        try {
            File pageFile = new File(cachePath);

            // overwrite existing file
            if (pageFile.exists()) {
                pageFile.delete();
            }

            // persist page list to disk using serialization
            pageWriter = new ObjectOutputStream(
                    new FileOutputStream(pageFile));

            // Same layout that loadPageList checks: ID 2, then save time, then the list.
            pageWriter.writeInt(2);
            pageWriter.writeLong(System.currentTimeMillis());
            pageWriter.writeObject(pageList);

            pageWriter.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(pageWriter);
        }
    }

    /**
     * Stores the thumbnail in memory and as PNG under thumbsDir; null URL or bitmap is ignored.
     */
    public static void putBitmap(String thumbUrl, Bitmap thumbnail) {
        if (thumbUrl == null || thumbnail == null) return;

        final String cacheName = FileUtils.buildCacheName(thumbUrl, ".ya");
        final String cachePath = Directories.thumbsDir + cacheName;

        // add to memory, save to storage
        ImageCache.bitmapMemory.put(cachePath, thumbnail);

        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(cachePath);
            // PNG is lossless, so the quality value 100 has no effect on it.
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(stream);
        }
    }

    /**
     * Loads the parts list and its timestamp; a missing file leaves both unchanged.
     */
    public static void loadParts() {
        // read the stored list of parts, if any exist
        final String partsPath = Directories.appDir + "parts.ya";
        final File partsFile = new File(partsPath);
        ObjectInputStream partsReader = null;

        try {
            if (!partsFile.exists()) {
                return;
            } else {
                // open the file handler, use object stream for magic
                partsReader = ImageCache.openCacheReader(partsFile);

                // abort if bad ID
                if (partsReader.readInt() != 2) {
                    // A file with an unknown ID is deleted and parts stays as it was.
                    partsFile.delete();

                    return;
                }

                // read the parts from storage
                ImageCache.partsTimestamp = partsReader.readLong();
                ImageCache.parts = (ArrayList) partsReader.readObject();
            }
        } catch (Throwable e) {
            e.printStackTrace();

            // delete the file since we were unable to read it for some reason
            partsFile.delete();
        } finally {
            FileUtils.closeQuietly(partsReader);
        }

        // reset the loading flag of the deserialized parts
        if (ImageCache.parts != null) {
            final int numParts = ImageCache.parts.size();

            // Runs even after a failed read, on whatever list parts already held; every item must
            // be a SearchResult.
            for (int counter = 0; counter < numParts; counter++) {
                ((SearchResult) ImageCache.parts.get(counter)).loading = false;
            }
        }
    }

    // object stream that only resolves the classes written by this cache
    private static ObjectInputStream openCacheReader(File file) throws IOException {
        return new ObjectInputStream(new FileInputStream(file)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                String name = desc.getName();

                // Array class names are stripped down to their element type, e.g.
                // "[Lcom.ya.img.ImageInfo;" becomes "com.ya.img.ImageInfo"; primitive arrays like
                // "[I" are allowed at once.
                if (name.startsWith("[")) {
                    while (name.startsWith("[")) name = name.substring(1);
                    if (name.length() == 1) return super.resolveClass(desc);
                    if (name.startsWith("L") && name.endsWith(";"))
                        name = name.substring(1, name.length() - 1);
                }

                // Only ArrayList, java.lang types and this app's classes may be deserialized;
                // anything else aborts the read and the caller deletes the file.
                if (name.equals("java.util.ArrayList") || name.startsWith("java.lang.")
                        || name.startsWith("com.ya.img.")) {
                    return super.resolveClass(desc);
                }

                throw new InvalidClassException(desc.getName(), "unexpected class in cache file");
            }
        };
    }

    public static void clearMemory() {
        // kill the bitmapMemory cache to free allocated memory (garbage collector)
        ImageCache.bitmapMemory.clear();
    }
}
