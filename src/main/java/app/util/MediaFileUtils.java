package app.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.core.CachePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File and media helpers: existence, copy, delete and size of files and folders, and the kind of
 * an image or audio file, read from its first bytes (so a file's name does not matter).
 * Paths that are null or empty count as missing everywhere.
 */
public class MediaFileUtils {

    // ---------------------------------------------------------------- existence and deletion

    public static boolean pathExists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /** Deletes a file or a whole folder; false when nothing was there or something stayed. */
    public static boolean deleteFilePath(String path) {
        return pathExists(path) && deleteFile(new File(path));
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteDirectory(File dir) {
        return deleteFile(dir);
    }

    /** Empties a folder and keeps the folder itself. */
    public static void clearDirectory(String dir) {
        if (!pathExists(dir)) {
            return;
        }
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    public static boolean renameFile(String fromPath, String toPath) {
        return pathExists(fromPath) && new File(fromPath).renameTo(new File(toPath));
    }

    // ---------------------------------------------------------------- copying

    /**
     * Copies a file (or folder) into destDir under its own name and returns the copy's path, or
     * null when the copy fails. A source already at that place is returned as it is.
     */
    public static String copyFileInto(File source, String destDir) {
        if (source == null || destDir == null) {
            return null;
        }
        return copyTo(source, new File(destDir, source.getName()));
    }

    /**
     * Copies a file into destDir as baseName plus the source's extension and returns the copy's
     * path, or "" when the copy fails.
     */
    public static String copyFileAs(File source, String destDir, String baseName) {
        if (source == null || destDir == null || baseName == null) {
            return "";
        }
        String result = copyTo(source, new File(destDir, baseName + getExtension(source.getName())));
        return result == null ? "" : result;
    }

    /**
     * Copies a file into destDir and returns the copy's path, or null when it fails. With stamp
     * the copy is named by the current time in ms (keeping the extension), moved on past names
     * already taken, so copies made in one ms do not overwrite each other; otherwise it keeps its
     * own name.
     */
    public static String copyFileStamped(File source, String destDir, boolean stamp) {
        if (source == null || destDir == null) {
            return null;
        }
        long time = System.currentTimeMillis();
        File dest = new File(destDir, stamp ? time + getExtension(source.getName()) : source.getName());
        while (stamp && dest.exists()) {
            dest = new File(destDir, ++time + getExtension(source.getName()));
        }
        return copyTo(source, dest);
    }

    /** Copies a folder with everything in it; true when every file was copied. */
    public static boolean copyDirectory(File source, File dest) {
        if (source == null || dest == null || !source.exists()) {
            return false;
        }
        return copyTo(source, dest) != null;
    }

    private static String copyTo(File source, File dest) {
        if (!source.exists()) {
            return null;
        }
        if (source.getAbsolutePath().equals(dest.getAbsolutePath())) {
            return dest.getAbsolutePath();
        }
        if (source.isDirectory()) {
            if (!dest.exists() && !dest.mkdirs()) {
                return null;
            }
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (copyTo(child, new File(dest, child.getName())) == null) {
                        return null;
                    }
                }
            }
            return dest.getAbsolutePath();
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            copyStream(in, out);
            return dest.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    // ---------------------------------------------------------------- names and paths

    /** ".png" for "a/b.png", "" when the name has no extension. */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        return dot > slash ? name.substring(dot) : "";
    }

    /** "b" for "a/b.mp4". */
    public static String getFileNameWithoutExt(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The path with its extension changed to png ("a/b.mp3" gives "a/b.png"), e.g. a waveform picture. */
    public static String getPngPath(String path) {
        if (path == null) {
            return null;
        }
        String ext = getExtension(path);
        return path.substring(0, path.length() - ext.length()) + ".png";
    }

    /** The folder of OkHttp's response cache. */
    public static String getHttpCacheDir() {
        File dir = new File(CachePaths.HTTP_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A file path for a file:// or content:// uri. When a content uri has no file behind it that can
     * be read, its content is copied into the app's cache and that copy's path is returned. Null
     * when the uri cannot be read.
     */
    public static String resolveUriPath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = column >= 0 ? cursor.getString(column) : null;
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // no data column: fall back to copying the content
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File copy = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis() + (extension == null ? "" : "." + extension));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            copyStream(in, out);
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            copy.delete();
            return null;
        }
    }

    // ---------------------------------------------------------------- sizes

    /** Size in bytes of a file, or of everything in a folder. */
    public static long getFileSize(String path) {
        return pathExists(path) ? sizeOf(new File(path)) : 0L;
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Size of a file in a unit: 1 = B, 2 = KB, 3 = MB, 4 = GB. */
    public static Double getFileSizeIn(String path, int unit) {
        double size = getFileSize(path);
        for (int i = 1; i < unit && i < 4; i++) {
            size /= 1024;
        }
        return size;
    }

    /** "0B", "512B", "1.50KB", "3.20MB", "1.00GB". */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024) + "MB";
        }
        return df.format(size / 1024.0 / 1024 / 1024) + "GB";
    }

    public static String getTotalRam(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return formatSize(info.totalMem);
    }

    public static String getTotalRom() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return formatSize(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    /**
     * Re-encodes a picture of sizeMb megabytes as a JPEG whose quality is scaled down so that it
     * comes out near 5 MB, and returns the new file's path (the original path when it cannot).
     */
    public static String compressImage(String path, double sizeMb) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        int quality = (int) Math.max(10, Math.min(90, 90 * 5 / sizeMb));
        File out = new File(CachePaths.CACHE_DIR, "compress_" + System.currentTimeMillis() + ".jpg");
        out.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            bitmap.recycle();
        }
    }

    // ---------------------------------------------------------------- bitmaps

    public static boolean saveBitmapAsPng(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---------------------------------------------------------------- kinds of file

    private static byte[] head(String path, int count) {
        byte[] bytes = new byte[count];
        if (!pathExists(path) || new File(path).isDirectory()) {
            return new byte[0];
        }
        try (InputStream in = new FileInputStream(path)) {
            int read = 0;
            while (read < count) {
                int n = in.read(bytes, read, count - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            if (read < count) {
                byte[] shorter = new byte[read];
                System.arraycopy(bytes, 0, shorter, 0, read);
                return shorter;
            }
            return bytes;
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private static boolean startsWith(byte[] bytes, int offset, String text) {
        if (bytes.length < offset + text.length()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (bytes[offset + i] != (byte) text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * "image/gif", "image/png", "image/jpeg", "image/webp", "image/heif" or "image/bmp" from the
     * file's first bytes; null when the file is missing or is none of these.
     */
    public static String getImageMime(File file) {
        byte[] b = head(file == null ? null : file.getAbsolutePath(), 12);
        if (startsWith(b, 0, "GIF8")) {
            return "image/gif";
        } else if (b.length >= 4 && (b[0] & 0xFF) == 0x89 && startsWith(b, 1, "PNG")) {
            return "image/png";
        } else if (b.length >= 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8 && (b[2] & 0xFF) == 0xFF) {
            return "image/jpeg";
        } else if (startsWith(b, 0, "RIFF") && startsWith(b, 8, "WEBP")) {
            return "image/webp";
        } else if (startsWith(b, 4, "ftyp") && (startsWith(b, 8, "hei") || startsWith(b, 8, "hev")
                || startsWith(b, 8, "mif1") || startsWith(b, 8, "msf1"))) {
            return "image/heif";
        } else if (startsWith(b, 0, "BM")) {
            return "image/bmp";
        }
        return null;
    }

    public static boolean isGifMime(String mime) {
        return "image/gif".equals(mime);
    }

    public static boolean isHeifOrJpegMime(String mime) {
        return "image/jpeg".equals(mime) || "image/heif".equals(mime) || "image/heic".equals(mime);
    }

    public static boolean isGifFile(String path) {
        return isGifMime(getImageMime(path == null ? null : new File(path)));
    }

    public static boolean isWebpFile(String path) {
        return "image/webp".equals(getImageMime(path == null ? null : new File(path)));
    }

    public static boolean isHeifOrJpegFile(String path) {
        return isHeifOrJpegMime(getImageMime(path == null ? null : new File(path)));
    }

    /** An ISO base media file (an "ftyp" box first): MP4/M4A audio, and HEIF pictures. */
    public static boolean isIsoMediaFile(String path) {
        return startsWith(head(path, 8), 4, "ftyp");
    }

    /** AAC audio: a raw ADTS stream (sync 0xFFF, layer 0) or AAC in an MP4/M4A file. */
    public static boolean isAacFile(String path) {
        byte[] b = head(path, 8);
        if (b.length >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xF6) == 0xF0) {
            return true;
        }
        return startsWith(b, 4, "ftyp");
    }

    /** The AAC audio the app plays and mixes, as isAacFile. */
    public static boolean isAacLatmFile(String path) {
        return isAacFile(path);
    }

    /** MP3 audio: an ID3 tag first, or an MPEG layer III frame sync. */
    public static boolean isMp3File(String path) {
        byte[] b = head(path, 3);
        if (startsWith(b, 0, "ID3")) {
            return true;
        }
        return b.length >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xE0) == 0xE0 && ((b[1] >> 1) & 0x03) == 0x01;
    }
}
