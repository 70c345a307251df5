/*
 * Finds the secondary pen image stored next to a given pen image and loads it as a material. The
 * image is paired with a nib offset looked up by file name in a JSON table embedded in the code.
 * loadPenImage drives the flow: toSecondaryFilename derives the path, the bitmap is decoded, and
 * findPenNibOffset supplies the offset. A missing piece gives null or a zero offset rather than an
 * exception.
 */
package anim2;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.PenBean;

import java.io.File;
import java.util.List;

import app.activitystack.DrawableManager;
import view.drawable.MaterialDrawableHolder;
import app.util.BitmapUtil;
import com.google.gson.Gson;

/**
 * 笔的素材类
 */
public class PenUtils {
    /**
     * Example: /a/pen_01_1.png becomes /a/pen_01_2.png. Any failure returns the input unchanged:
     * no dot or a dot at index 0 makes substring throw, and a null name throws, which then returns
     * null.
     */
    public static String toSecondaryFilename(String filename) {
        try {
            // 去掉最后一个.之前的一个字符及扩展名，再拼上2.png
            String head = filename.substring(0, filename.lastIndexOf(".") - 1);
            return head + 2 + ".png";
        } catch (Exception e) {
            return filename;
        }
    }

    /**
     * Returns the negated offsets of the entry whose filename matches exactly, so pen_01_2.png
     * gives (63, 84). A null or empty name, a missing list or no match gives (0, 0).
     */
    public static PointF findPenNibOffset(String filename) {
        PointF result = new PointF(0, 0);
        if (TextUtils.isEmpty(filename)) {
            return result;
        }
        // The whole table is parsed again with Gson on every call; only the gesture list, the file
        // names and the two offset fields are read.
        String content = "{\n" +
                "  \"gestures\" : [\n" +
                "      {\n" +
                "          \"gestureID\":1,\n" +
                "          \"gestureType\":1,\n" +
                "          \"filename\":\"pen_01_2.png\",\n" +
                "\t\t  \"width\":733,\n" +
                "\t\t  \"height\":1200,\n" +
                "          \"scale\":0.6,\n" +
                "          \"offsetX\":-63,\n" +
                "          \"offsetY\":-84\n" +
                "      },\n" +
                "      {\n" +
                "          \"gestureID\":2,\n" +
                "          \"gestureType\":1,\n" +
                "          \"filename\":\"pen_02_2.png\",\n" +
                "\t\t  \"width\":839,\n" +
                "\t\t  \"height\":1200,\n" +
                "          \"scale\":0.6,\n" +
                "          \"offsetX\":-54,\n" +
                "          \"offsetY\":-102\n" +
                "      },\n" +
                "      {\n" +
                "          \"gestureID\":3,\n" +
                "          \"gestureType\":1,\n" +
                "          \"filename\":\"pen_03_2.png\",\n" +
                "\t\t  \"width\":602,\n" +
                "\t\t  \"height\":1200,\n" +
                "          \"scale\":0.6,\n" +
                "          \"offsetX\":-24,\n" +
                "          \"offsetY\":-48\n" +
                "      },\n" +
                "      {\n" +
                "          \"gestureID\":4,\n" +
                "          \"gestureType\":1,\n" +
                "          \"filename\":\"pen_04_2.png\",\n" +
                "\t\t  \"width\":647,\n" +
                "\t\t  \"height\":1200,\n" +
                "          \"scale\":0.6,\n" +
                "          \"offsetX\":-45,\n" +
                "          \"offsetY\":-97\n" +
                "      },\n" +
                "      {\n" +
                "          \"gestureID\":5,\n" +
                "          \"gestureType\":1,\n" +
                "          \"filename\":\"pen_05_2.png\",\n" +
                "\t\t  \"width\":648,\n" +
                "\t\t  \"height\":1200,\n" +
                "          \"scale\":0.6,\n" +
                "          \"offsetX\":-14,\n" +
                "          \"offsetY\":-55\n" +
                "      },\n" +
                "      {\n" +
                "          \"gestureID\":6,\n" +
                "          \"gestureType\":1,\n" +
                "          \"filename\":\"pen_06_2.png\",\n" +
                "\t\t  \"width\":838,\n" +
                "\t\t  \"height\":1200,\n" +
                "          \"scale\":0.6,\n" +
                "          \"offsetX\":-58,\n" +
                "          \"offsetY\":-113\n" +
                "      },\n" +
                "      {\n" +
                "          \"gestureID\":7,\n" +
                "          \"gestureType\":1,\n" +
                "          \"filename\":\"pen_07_2.png\",\n" +
                "\t\t  \"width\":668,\n" +
                "\t\t  \"height\":1200,\n" +
                "          \"scale\":0.6,\n" +
                "          \"offsetX\":-35,\n" +
                "          \"offsetY\":-92\n" +
                "      },\n" +
                "      {\n" +
                "          \"gestureID\":8,\n" +
                "          \"gestureType\":1,\n" +
                "          \"filename\":\"pen_08_2.png\",\n" +
                "\t\t  \"width\":554,\n" +
                "\t\t  \"height\":1200,\n" +
                "          \"scale\":0.6,\n" +
                "          \"offsetX\":-39,\n" +
                "          \"offsetY\":-65\n" +
                "      },\n" +
                "      {\n" +
                "          \"gestureID\":9,\n" +
                "          \"gestureType\":1,\n" +
                "          \"filename\":\"pen_09_2.png\",\n" +
                "\t\t  \"width\":818,\n" +
                "\t\t  \"height\":1200,\n" +
                "          \"scale\":0.6,\n" +
                "          \"offsetX\":-67,\n" +
                "          \"offsetY\":-109\n" +
                "      },\n" +
                "      {\n" +
                "          \"gestureID\":10,\n" +
                "          \"gestureType\":1,\n" +
                "          \"filename\":\"pen_10_2.png\",\n" +
                "\t\t  \"width\":725,\n" +
                "\t\t  \"height\":1200,\n" +
                "          \"scale\":0.6,\n" +
                "          \"offsetX\":-55,\n" +
                "          \"offsetY\":-80\n" +
                "      },\n" +
                "      {\n" +
                "          \"gestureID\":11,\n" +
                "          \"gestureType\":1,\n" +
                "          \"filename\":\"pen_11_2.png\",\n" +
                "\t\t  \"width\":783,\n" +
                "\t\t  \"height\":1200,\n" +
                "          \"scale\":0.6,\n" +
                "          \"offsetX\":-66,\n" +
                "          \"offsetY\":-77\n" +
                "      },\n" +
                "      \n" +
                "      \n" +
                "      {\n" +
                "          \"gestureID\":100,\n" +
                "          \"gestureType\":2,\n" +
                "          \"filename\":\"eraser_100_2.png\",\n" +
                "\t\t  \"width\":925,\n" +
                "\t\t  \"height\":1200,\n" +
                "          \"scale\":0.6,\n" +
                "          \"offsetX\":-50,\n" +
                "          \"offsetY\":-120\n" +
                "      }\n" +
                "  ],\n" +
                "  \"info\" : {\n" +
                "    \"version\" : \"1.0.0\"\n" +
                "  }\n" +
                "}";
        // If the text had no gestures array, the parsed list would be null, and the check below
        // returns the zero offset.
        PenBean config = new Gson().fromJson(content, PenBean.class);
        List<PenBean.FileBean> gestures = config.getGestures();
        if (gestures == null) {
            return result;
        }

        for (PenBean.FileBean gesture : gestures) {
            // Matching uses the bare file name, so a caller must pass a name without directory, as
            // loadPenImage does with File.getName().
            if (filename.equals(gesture.getFilename())) {
                Log.i("PenNib", "" + gesture.toString());
                // Offsets are negated, turning the stored negative values into positive ones.
                return new PointF(0 - gesture.getOffsetX(),  0 - gesture.getOffsetY());
            }
        }
        return result;
    }

    /**
     * 加载笔图和对应的笔尖偏移量信息
     * @param primaryFilename 笔图的原始文件路径
     * @return 如果加载失败，则返回null
     */
    public static AnimationConfig.SizedMaterial loadPenImage(String primaryFilename) {
        AnimationConfig.SizedMaterial result = null;
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(primaryFilename)) {
            return result;
        }
        // Only the derived secondary file is read; the primary path is used just to build its
        // name.
        String secondaryPath = toSecondaryFilename(primaryFilename);
        File file = new File(secondaryPath);
        // A missing file or a failed decode leaves result null, the documented failure value.
        if (file.exists()) {
            bitmap = BitmapUtil.decodeFile(secondaryPath);
            if (bitmap != null) {
                // The size comes from the decoded bitmap. The offset lookup uses the secondary
                // file's bare name, the form listed in the embedded table.
                result = new AnimationConfig.SizedMaterial(
                        MaterialDrawableHolder.wrap(DrawableManager.createBitmapDrawable(BaseApplication.appContext, bitmap)),
                        new Size(bitmap.getWidth(), bitmap.getHeight()),
                        findPenNibOffset(file.getName())
                );
            }
        }

        return result;
    }
}
