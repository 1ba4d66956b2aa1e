/*
 * Preloads the files a video ad needs, records the ad's data on disk once they are in place, and
 * later reads back or prunes those records. preloadVideo downloads through ImageLoader. When a
 * file path comes back, it calls saveVideoData, which serializes the VideoData object into the
 * video directory under a name built from its file path's hash. getLatestVideoData reads the most
 * recently modified record back through readVideoData, and buildVideoData assembles the VideoData
 * from ad response data. Outcomes are reported through AdManager: eventCode1064202 after a
 * successful save, and eventCode1064203 for a failed load or save.
 */
package com.bridetra.alone.ssp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bridetra.alone.ssp.data.VideoData;
import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.droidsonroids.gif.GifDrawable;

public class VideoCache {
    public static void preloadVideo(final Context context, final VideoData data) {
        // Page type 2 with HTML code loads the file at filepath directly, and page type 1 loads
        // the image at resUrl first and then the file; any other type, or type 2 without HTML
        // code, does nothing.
        if (data.getVideoPageType() == 2 && !TextUtils.isEmpty(data.getHtmlCode())) {
            ImageLoader.getInstance().load(data.getFilepath(), context, new ImageLoader.ImageLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String url) {

                }

                @Override
                public void onGifLoaded(GifDrawable gif, String url) {

                }

                @Override
                public void onHtmlLoaded(String url, String path) {
                    // An empty path (the file was not saved) is reported with code 1064203; the
                    // data is saved only when the file was.
                    if (TextUtils.isEmpty(path)) {
                        AdManager.getInstance().reportLog(context, SdkConstants.eventCode1064203, data.getBidId());
                    } else {
                        saveVideoData(context, data);
                    }
                }
            }, 0);
        } else if (data.getVideoPageType() == 1) {
            // The image load passes connectTimeout; the file loads pass none.
            ImageLoader.getInstance().loadBitmap(data.getResUrl(), context, new ImageLoader.ImageLoadListener() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, String url) {
                    if (bitmap != null) {
                        // Reuses this listener for the file load, so its onHtmlLoaded handles both
                        // page types the same way.
                        ImageLoader.getInstance().load(data.getFilepath(), context, this, 0);
                    } else {
                        // A null bitmap stops the chain before the file load and reports the
                        // failure code.
                        AdManager.getInstance().reportLog(context, SdkConstants.eventCode1064203, data.getBidId());
                    }

                }

                @Override
                public void onGifLoaded(GifDrawable gif, String url) {
                }

                @Override
                public void onHtmlLoaded(String url, String path) {
                    if (TextUtils.isEmpty(path)) {
                        AdManager.getInstance().reportLog(context, SdkConstants.eventCode1064203, data.getBidId());
                    } else {
                        saveVideoData(context, data);
                    }
                }
            }, 0, SdkConstants.connectTimeout);
        }
    }

    /**
     * 获取缓存文件路径
     *
     * @param context
     * @param src     文件URL
     * @return 缓存文件路径，不存在返回null
     */
    public static String getCachedFilePath(Context context, String src) {
        String result = null;
        if (src != null && !src.equals("")) {
            final String fileHandle;
            try {
                fileHandle = (src.hashCode() + src.substring(src.lastIndexOf("/"))).replace("/", "");
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }

            // The name is appended to the cache path with no separator added between them.
            File local = new File(PathUtils.getCachePath(context) + fileHandle);
            if (local.exists()) {
                // The absolute path is returned only if that file exists; otherwise the result is
                // null, as it is for null or empty input.
                result = local.getAbsolutePath();
            }
        }
        return result;
    }

    /**
     * Copies the ad's fields into a new VideoData whose filepath is url; direction comes from
     * viewEntity and everything else from viewData.
     */
    public static VideoData buildVideoData(String url, ViewData viewData, ViewEntity viewEntity) {
        VideoData data = new VideoData();
        data.setFilepath(url);
        data.setBidId(viewData.getBidId());
        data.setClickThrut(viewData.getClickThrut());
        data.setClkTrack(viewData.getClkTrack());
        // Fields joined with "" are stored as their string form, so a null value becomes the text
        // "null".
        data.setCurls(viewData.getCurls() + "");
        data.setDirection(viewEntity.getDirection());
        data.setImpTrack(viewData.getImpTrack());
        data.setJumpAction(viewData.getJumpAction());
        data.setNurls(viewData.getNurls() + "");
        data.setResUrl(viewData.getResUrl());
        data.setApk(viewData.getApk() + "");
        data.setDes(viewData.getDes());
        data.setFinishPlayTrack(viewData.getFinishPlayTrack() + "");
        data.setStartPlayTrack(viewData.getStartPlayTrack() + "");
        data.setTitle(viewData.getTitle());
        data.setHtmlCode(viewData.getHtmlCode());
        data.setVideoPageType(viewData.getVideoPageType());
        return data;
    }

    private static void saveVideoData(Context context, VideoData data) {
        FileOutputStream fos = null;
        // The name is the file path's hash code plus .txt, so saving the same path again
        // overwrites the earlier record, and paths with equal hash codes share one file.
        String name = (data.getFilepath().hashCode() + ".txt").replace("/", "");
        File file = new File(PathUtils.getVideoDirPath(context) + name);
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(data);
            oos.flush();
            // Success is reported only after the object has been written and flushed.
            AdManager.getInstance().reportLog(context, SdkConstants.eventCode1064202, data.getBidId());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open or write the file reports the failure code.
            AdManager.getInstance().reportLog(context, SdkConstants.eventCode1064203, data.getBidId());
        } finally {
            // The object stream is closed before the file stream it wraps.
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the file cannot be read or does not hold a VideoData.
     */
    private static VideoData readVideoData(File file) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object obj = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                if (ois != null) {
                    try {
                        ois.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return obj instanceof VideoData ? (VideoData) obj : null;
    }

    public static VideoData getLatestVideoData(Context context) {
        int arrayNum = 0;
        File latestFile = null;
        File dirFile = new File(PathUtils.getVideoDirPath(context));
        // A missing video directory, or one with no files, yields null.
        if (dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            File newer = null;
            // Keeps the file with the greatest last-modified time, and on a tie the file met first
            // stays: with A at 100, B at 200 and C at 200, B is chosen.
            for (File file : files) {
                if (file.isFile()) {
                    // arrayNum marks that the first file has been taken, so each later file is
                    // compared against the current newest.
                    if (arrayNum == 0) {
                        arrayNum = 1;
                        newer = file;
                    } else {
                        if (latestFile.lastModified() >= file.lastModified()) {
                            newer = latestFile;
                        } else {
                            newer = file;
                        }
                    }
                    latestFile = newer;
                }
            }
        }
        if (latestFile == null) {
            return null;
        }
        // Only the newest record is deserialized; older ones are never read.
        return readVideoData(latestFile);
    }

    @SuppressLint("SimpleDateFormat")
    public static void deleteExpiredFiles(Context context, String filelocation) {
        File dirFile = new File(filelocation);
        if (dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    // Files last modified more than ten hours ago are deleted: 10 x 3600 x 1000 =
                    // 36,000,000 ms.
                    if (System.currentTimeMillis() - file.lastModified() > 10 * 3600 * 1000) {
                        file.delete();
                    }
                    // Each file's modification time is logged whether or not it was deleted; hh is
                    // the 12-hour clock field.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String date = simpleDateFormat.format(new Date(file.lastModified()));
                    Logger.log("TAG", date);
                }
            }
        }
    }

}
