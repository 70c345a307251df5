/*
 * Reveals a text layer progressively along its glyph outlines, with an optional pen marker
 * following the drawing point. setConfig lays the text out as PathMeasure outlines and sums their
 * length, then precomputes, for each frame key time, which contour is being drawn and where the
 * pen sits. Last, it masks the layer bitmap to the text shape. At play time drawFrame turns
 * elapsed time into a ratio, draw snaps it to a key time and redraws the contours up to that point
 * into a shared CanvasBuffer, keeping only the parts the layer covers, and once the duration is
 * reached the whole layer is drawn.
 */
package app.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import cn.galvevan.videomaker.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import anim2.AnimationConfig;
import app.activitystack.CanvasBuffer;
import app.activitystack.WatermarkDrawer;
import app.util.BitmapUtil;
import app.util.ListUtils;
import ui.DisplayUtils;

/**
 * Reveals text stroke by stroke along its glyph outlines.
 */
public class TextRenderer extends BaseEffect {
    public String text;

    //对齐方式
    public int alignment;

    //文字颜色
    public int color;

    //文字描边颜色
    public int strokeColor;

    //文字
    public String[] lines;

    /**
     * Frame times in [0, 1] from createKeyTimes; valueAt returns entries of this same list and
     * pathDataMap uses them as keys, so draw can look points up by exact Double equality.
     */
    public List<Double> keyTimes; //每一帧的关键时间
    public int defaultDuration = 3000; //默认持续时间

    public ArrayList<Float> charWidths = new ArrayList<>();
    public TextPaint paint;
    /**
     * One PathMeasure per horizontal row or per vertical character, rebuilt by layoutText; walking
     * contours advances a measure, so each can be read through only once.
     */
    public List<PathMeasure> pathMeasures = new ArrayList<>();
    public float lineHeight;
    /**
     * Sum of all contour lengths; since it is an int, each += drops the fractional part of the
     * running sum.
     */
    public int totalLength = 0;

    public Typeface typeface = Typeface.DEFAULT;

    /**
     * Every contour of every outline as its own Path, in drawing order; a PathPoint index is a
     * position in this list.
     */
    public List<Path> drawPaths = new ArrayList<>();
    /**
     * Key time to pen point; a key whose distance lies past the end of the last contour has no
     * entry.
     */
    public Map<Double, PathPoint> pathDataMap = new HashMap<>();

    /**
     * Optional buffer for incremental stroke drawing; when it is null, draw shows no strokes, only
     * the pen.
     */
    public TextHelperBuffer helperBuffer;

    /**
     * 每个文字上的路径点
     */
    public static class PathPoint {
        /**
         * Position in drawPaths of the contour that contains this point.
         */
        private int index = 0;
        /**
         * x and y filled by PathMeasure.getPosTan, in text coordinates before the posX, posY
         * translation.
         */
        private float[] position = new float[2];

        public static int getIndex(PathPoint pathPoint) {
            return pathPoint.index;
        }

        public static int setIndex(PathPoint pathPoint, int index) {
            pathPoint.index = index;
            return index;
        }

        public static float[] getPosition(PathPoint pathPoint) {
            return pathPoint.position;
        }

    }

    public TextRenderer(Context context, String text, int alignment,
                        int color, int strokeColor, Typeface typeface) {
        super(context);
        this.text = text;
        this.alignment = alignment;
        this.color = color;
        this.strokeColor = strokeColor;
        if (typeface != null)
            this.typeface = typeface;

    }

    @Override
    public boolean drawFrame(Canvas canvas, long currentTime) {

        // Returns false before playback (non-positive time or not yet past startTime) or when
        // neither duration is positive; otherwise it returns true even if nothing is drawn.
        if (currentTime <= 0) //currentTime 当前播放进度
            return false;

        if (duration <= 0 && extraDuration <= 0)
            return false;

        if (currentTime <= startTime)
            return false;

        // Elapsed time within this effect; for example, startTime 1000 and currentTime 2500 with
        // duration 3000 gives 1500 ms and a draw at ratio 0.5.
        currentTime -= startTime;

        if (currentTime < duration) {
            draw(canvas, currentTime * 1.0f / duration);
        } else if (currentTime == duration) {
            drawWhole(canvas);
        } else if (currentTime >= duration && currentTime <= stayDuration + duration || keepVisible && duration > 0) {
            drawWhole(canvas);
        }
        return true;
    }

    /**
     * 画出当前文字
     *
     * @param canvas
     * @param ratio
     */
    @Override
    public void draw(Canvas canvas, float ratio) {

        // Snaps the ratio down to the start of its key interval so the lookup hits a key stored by
        // buildPathCache; when no point is stored for that key, nothing is drawn this frame.
        double keyTime = valueAt(ratio);

        PathPoint pathPoint = pathDataMap.get(keyTime);

        if (pathPoint == null)
            return;

        // The buffer is one shared instance, so the clear, compose and copy all happen under its
        // lock.
        synchronized (CanvasBuffer.getInstance()) {
            Bitmap buffer = CanvasBuffer.getInstance().getBitmap();
            Canvas bufferCanvas = CanvasBuffer.getInstance().getCanvas();

            // The shared buffer may still hold another renderer's frame, so it is cleared first.
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawWithHelper(bufferCanvas, PathPoint.getIndex(pathPoint));

            bufferCanvas.save();
            bufferCanvas.translate(posX, posY);
            bufferCanvas.rotate(rotation, viewWidth / 2, viewHeight / 2);

            // With DST_IN on the layer's paint, the strokes already in the buffer survive only
            // where the layer bitmap (masked to the text by renderToBuffer) has alpha, scaled by
            // that alpha.
            layer.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            layer.setBounds(0, 0, (int) viewWidth, (int) viewHeight);
            layer.draw(bufferCanvas);

            // Reset so the layer's paint draws normally in drawWhole and elsewhere.
            layer.getPaint().setXfermode(null);
            bufferCanvas.restore();

            canvas.drawBitmap(buffer, 0, 0, paint);
        }

        canvas.save();
        canvas.translate(posX, posY);
        canvas.rotate(rotation, viewWidth / 2, viewHeight / 2);
        // Rotating back by -rotation about the pen point cancels the text rotation at that spot,
        // so the marker stays upright while its position follows the rotated text.
        canvas.rotate(-rotation, PathPoint.getPosition(pathPoint)[0], PathPoint.getPosition(pathPoint)[1]);

        if (config.isPenVisible()) {
            synchronized (WatermarkDrawer.getInstance()) {
                WatermarkDrawer.getInstance().setUserScale(userScale);
                WatermarkDrawer.getInstance().drawAt(canvas, PathPoint.getPosition(pathPoint)[0], PathPoint.getPosition(pathPoint)[1]);
            }
        }

        canvas.restore();
    }

    /**
     * 按每秒30帧生成 0 到 1 之间的关键时间
     *
     * @return
     */
    public final List<Double> createKeyTimes() {
        // Samples 30 keys per second of duration; 3000 ms gives 90 steps of 1/90 plus a final 1.0,
        // 91 keys. Under 34 ms frameNum is 0, the loop is skipped and the list holds only 1.0.
        List<Double> keyTimes = new ArrayList<>();

        int frameNum = (int) (duration * 1.0 / 1000 * 30);
        double step = 1.0 / frameNum;
        for (int i = 0; i < frameNum; i++) {
            keyTimes.add(i * step);
        }

        keyTimes.add((double) 1);
        return keyTimes;
    }

    /**
     * 测算出路径长度
     */
    public final void measurePaths() {
        // Adds the first contour's length and then each further one; nextContour moves the measure
        // forward, so after this pass every measure sits on its last contour.
        for (PathMeasure pathMeasure : pathMeasures) {
            totalLength += pathMeasure.getLength();
            while (pathMeasure.nextContour()) {
                totalLength += pathMeasure.getLength();
            }
        }
    }

    /**
     * 画出所有路径
     *
     * @param canvas
     */
    public final void drawAllPaths(Canvas canvas) {
        // With FILL_AND_STROKE, width 1 fills each contour and thickens its edge slightly; 0 is
        // restored afterwards.
        paint.setStrokeWidth(1);
        for (Path path : drawPaths) {
            canvas.drawPath(path, paint);
        }
        paint.setStrokeWidth(0);
    }

    /**
     * 画出到 pathIndex 为止的路径
     * @param canvas
     * @param pathIndex
     */
    public final void drawPathsUpTo(Canvas canvas, int pathIndex) {
        paint.setStrokeWidth(1);
        // Inclusive, so index 2 draws contours 0, 1 and 2; pathIndex must be below
        // drawPaths.size().
        for (int i = 0; i <= pathIndex; i++) {
            canvas.drawPath(drawPaths.get(i), paint);
        }
        paint.setStrokeWidth(0);
    }

    public void setHelperBuffer(TextHelperBuffer textHelperBuffer) {
        this.helperBuffer = textHelperBuffer;
    }

    /**
     * 配合 Helper 画面动画过渡
     *
     * @param canvas
     * @param pathIndex
     */
    public final void drawWithHelper(Canvas canvas, int pathIndex) {
        int startIndex = -1;

        if (helperBuffer != null) {

            synchronized (helperBuffer) {

                helperBuffer.getCanvas().save();

                // Same translation and rotation as the layer, so the strokes line up with the
                // layer composed over them in draw.
                helperBuffer.getCanvas().translate(posX, posY);
                helperBuffer.getCanvas().rotate(rotation, viewWidth / 2, viewHeight / 2);

                // Incremental case: this renderer drew last and progress has not gone backwards,
                // so only contours after the stored index are added; a stored 3 and a new 6 draw
                // 4, 5 and 6, and equal indices draw nothing.
                if (helperBuffer.getOwner() == this && pathIndex >= helperBuffer.getIndex()) {
                    paint.setStrokeWidth(1);

                    startIndex = helperBuffer.getIndex();

                    for (int i = startIndex + 1; i <= pathIndex; i++) {
                        helperBuffer.getCanvas().drawPath(drawPaths.get(i), paint);
                    }
                    paint.setStrokeWidth(0);
                } else {

                    // Another renderer drew last or progress moved backwards, for example on a
                    // seek, so the buffer is wiped, contours 0 through pathIndex are redrawn and
                    // this renderer becomes the owner.
                    Log.i("TextRenderer", "no mHelperBuffer.getOwner()");

                    //之前已绘画，清除掉
                    helperBuffer.getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    drawPathsUpTo(helperBuffer.getCanvas(), pathIndex);
                    helperBuffer.setOwner(this);
                }

                helperBuffer.getCanvas().restore();

                //记录已画出index, 下次从这里继续
                helperBuffer.setIndex(pathIndex);
                // Copied at 0,0 without any transform, because the helper bitmap already carries
                // the offset and rotation.
                canvas.drawBitmap(helperBuffer.getBitmap(), 0, 0, null);
            }
        }
    }

    /**
     * 返回 fraction 所在区间起点的关键时间
     *
     * @param fraction
     * @return
     */
    public double valueAt(double fraction) {
        // Returns the largest key not above fraction; with keys 0, 0.25, 0.5, 0.75, 1, a fraction
        // of 0.6 gives 0.5 and 1.0 gives 1. A fraction below the first key returns that key, and
        // an empty or unset list returns 0.
        double value = 0;

        if (ListUtils.isListEmpty(keyTimes))
            return value;

        if (fraction < keyTimes.get(0))
            return keyTimes.get(0);

        int i;
        for (i = 1; i < keyTimes.size(); i++) {
            if (fraction < keyTimes.get(i)) {
                value = keyTimes.get(i - 1);
                break;
            }
        }

        // Reached without a break only when fraction is at or past the last key.
        if (i >= keyTimes.size())
            value = keyTimes.get(keyTimes.size() - 1);

        return value;
    }

    /**
     * 建立缓存
     */
    public final void buildPathCache() {
        // Fresh key times and, through layoutText, fresh PathMeasures; the ones measurePaths
        // walked are already on their last contour.
        keyTimes = createKeyTimes();
        layoutText();

        // Distance along the whole text for the current key; keyTimes[0] is 0 whenever more than
        // one key exists, so this usually starts at 0.
        float drawD = (float) (keyTimes.get(0) * totalLength); //每次移动的单位长度
        int keyTimeIndex = 1;

        float curMeasureStart = 0;

        // Walks contours in drawing order; curMeasureStart is the total length of all earlier
        // contours, so drawD minus it is the distance inside the current one.
        for (PathMeasure pathMeasure : pathMeasures) {
            //对应每个文字路径
            do {
                Path path = new Path();

                //截取当前轮廓的完整路径
                pathMeasure.getSegment(0, pathMeasure.getLength(), path, true);
                drawPaths.add(path);

                // Gives this contour every key whose distance falls inside it. Example: a total of
                // 900 with 91 keys places key i at distance 10 i, so a first contour 120 long
                // takes keys 0 to 11 (distances 0 to 110), and distance 120 passes to the next
                // contour.
                while (drawD < curMeasureStart + pathMeasure.getLength()) {

                    PathPoint pathPoint = new PathPoint();
                    pathDataMap.put(keyTimes.get(keyTimeIndex - 1), pathPoint);
                    //设置路径点所属路径的编号
                    PathPoint.setIndex(pathPoint, drawPaths.size() - 1);
                    //获取路径点坐标
                    pathMeasure.getPosTan(drawD - curMeasureStart, PathPoint.getPosition(pathPoint), null);

                    // Stops after the last key has its point; otherwise keyTimes.get(keyTimeIndex)
                    // would run past the end.
                    if (keyTimeIndex >= keyTimes.size())
                        break;

                    drawD = (float) (keyTimes.get(keyTimeIndex) * totalLength);
                    keyTimeIndex++;
                }

                curMeasureStart += pathMeasure.getLength();

            } while (pathMeasure.nextContour()); //没有下个轮廓为false
        }

        Log.i("TextRenderer", "drawD = " + drawD);
        Log.i("TextRenderer", "mTotalLength = " + totalLength);
        Log.i("TextRenderer", "curMeasureStart = " + curMeasureStart);
        Log.i("TextRenderer", "mDrawPaths size = " + drawPaths.size());
        Log.i("TextRenderer", "keyTimes size = " + keyTimes.size());
        Log.i("TextRenderer", "mPathDataMap size = " + pathDataMap.size());
    }

    /**
     * 核心部分
     *
     * @param config
     * @throws IllegalArgumentException
     */
    @Override
    public void setConfig(AnimationConfig config) throws IllegalArgumentException {
        super.setConfig(config);
        // Empty text returns here, leaving paint, lines and the caches unset.
        if (TextUtils.isEmpty(text))
            return;

        viewWidth = layer.getWidth();
        viewHeight = layer.getHeight();

        // String.split drops trailing empty strings, so blank lines at the end make no row or
        // column.
        lines = text.split("\\n");

        // 14 dp scaled by userScale and converted to pixels for the paint.
        float fontSize = 14f * userScale;
        //获取的是像素
        int textSizePx = DisplayUtils.dpToPx(BaseApplication.appContext, fontSize);

        paint = new TextPaint();
        paint.setTypeface(typeface);
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(textSizePx);
        paint.setStrokeJoin(Paint.Join.ROUND); //圆角连接
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Used as the per-character step and column height in vertical layout.
        lineHeight = Math.abs(fm.descent) + Math.abs(fm.ascent);

        // The order matters: layoutText fills pathMeasures, measurePaths sums them into
        // totalLength, buildPathCache needs that total and lays the text out again, and
        // renderToBuffer draws the drawPaths it produced.
        layoutText();
        measurePaths();
        buildPathCache();
        renderToBuffer();
    }

    /**
     * 文本排版
     */
    public final void layoutText() {

        int height, i, j;
        float width = 0;
        i = height = j = 0;
        pathMeasures.clear();
        Rect rect = new Rect();

        //找出最长的行，并计算文字区域大小
        for (i = 0; i < lines.length; i++) { //依次加载每一行
            // j ends on the line with the most chars; only its text bounds are used, to pad the
            // horizontal height.
            if (lines[i].length() > lines[j].length())
                j = i;

            // Alignments 1-3 are horizontal rows and 4-6 vertical columns; width becomes the
            // widest row in whole pixels, or height becomes the longest column as code points ×
            // lineHeight.
            if (alignment < 4) {
                //取最长线横向距离
                if (paint.measureText(lines[i]) > width) {
                    width = (int) paint.measureText(lines[i]);
                }
            } else { //4-6表示竖向情况

                int nLengthNew = 0;
                // Counts code points rather than chars, so a surrogate pair counts as one
                // character.
                for (int k = 0; k < lines[i].length(); k += Character.charCount(Character.codePointAt(lines[i], k))) {
                    nLengthNew++;
                }
                //最长每一行取值
                if (nLengthNew * lineHeight > height) {
                    height = (int) (nLengthNew * lineHeight);
                }
            }
        }
        paint.getTextBounds(lines[j], 0, lines[j].length(), rect);


        List<Float> columnWidths = new ArrayList<>();

        // Vertical layout: total width is the sum of the column widths, each being the widest
        // single character in its line; an empty line still reserves the width of one fixed sample
        // character.
        if (alignment > 3) {
            width = 0;
            for (int n = 0; n < lines.length; n++) {
                char[] chars = lines[n].toCharArray();

                float widthMax = 0;

                if (chars.length == 0) {
                    char[] newCc = new char[1];
                    String txtDemo = "\u6d4b";
                    newCc[0] = txtDemo.charAt(0);

                    widthMax = paint.measureText(newCc, 0, 1);
                }

                for (int k = 0; k < chars.length; k += Character.charCount(Character.codePointAt(chars, k))) {
                    float widthVal = paint.measureText(chars, k,
                            Character.charCount(Character.codePointAt(chars, k)));

                    //只取最大值
                    if (widthVal > widthMax) {
                        widthMax = widthVal;
                    }
                }

                columnWidths.add(widthMax);
                width += widthMax;
            }
        } else {
            // Horizontal layout: rows × font spacing plus 10% of the longest line's bounds height;
            // 3 rows at spacing 40 with bounds 30 high give 123.
            height = Float.valueOf(lines.length * paint.getFontSpacing() + rect.height() * 0.1f).intValue();
        }

        // With no measurable area, pathMeasures stays empty after the clear above, so later passes
        // have no contours.
        if (width <= 0 || height <= 0)
            return;

        float lineSpacing = paint.getFontSpacing(); //字体间距
        float textSize = paint.getTextSize(); //文字尺寸

        float top = 0f;
        float startOffset = 0;
        for (int m = 0; lines != null && m < lines.length; m++) {

            //依次计算每一行文字长度
            float lineWidth = paint.measureText(lines[m]);

            int nLength = 0;
            for (int k = 0; k < lines[m].length(); k += Character.charCount(Character.codePointAt(lines[m], k))) {
                nLength++;
            }
            float lineWidthHeight = (int) (nLength * lineHeight);

            // Rows shift by startOffset within width: centring a 120-wide line in 200 gives 40 and
            // right-aligning gives 80. Columns set top instead; centring 180 in 300 gives 60 plus
            // textSize, used directly as the first baseline.
            if (alignment == 1) //居左
                startOffset = 0;
            else if (alignment == 2) //居中
                startOffset = width / 2f - (lineWidth / 2f);
            else if (alignment == 3) //居右
                startOffset = width - lineWidth;
            else if (alignment == 4) //顶部
                top = 0 + textSize;
            else if (alignment == 5) //垂直居中
                top = (height / 2f - (lineWidthHeight / 2f)) + textSize;
            else if (alignment == 6) //底端
                top = (height - lineWidthHeight) + textSize;

            paint.setColor(color);

            if (alignment < 4) {
                PathMeasure pathMeasure = new PathMeasure();
                Path path = new Path();
                // The baseline sits at top + textSize, then getFillPath turns the glyph outline
                // into the area the paint's FILL_AND_STROKE style would cover, and that outline is
                // what gets measured.
                paint.getTextPath(lines[m], 0, lines[m].length(), startOffset, top + textSize, path);

                Path dst = new Path();
                paint.getFillPath(path, dst);

                pathMeasure.setPath(dst, false);
                pathMeasures.add(pathMeasure);
                top += lineSpacing;
            } else {
                char[] chars = lines[m].toCharArray();

                float columnWidth = 0;
                if (columnWidths.size() > m) //m行
                    columnWidth = columnWidths.get(m);

                // Each character becomes its own PathMeasure, centred in its column by
                // Align.CENTER and stepping down by lineHeight; columns advance left to right
                // through startOffset.
                float charTop = top;
                for (int k = 0; k < chars.length; k += Character.charCount(Character.codePointAt(chars, k))) {

                    paint.setTextAlign(Paint.Align.CENTER);

                    PathMeasure pathMeasure = new PathMeasure();
                    Path path = new Path();
                    if (columnWidths.size() > m)
                        columnWidth = columnWidths.get(m);

                    paint.getTextPath(chars, k, Character.charCount(Character.codePointAt(chars, k)), startOffset + columnWidth / 2, charTop, path);

                    Path dst = new Path();
                    paint.getFillPath(path, dst);

                    pathMeasure.setPath(dst, false);
                    pathMeasures.add(pathMeasure);

                    charTop += lineHeight;
                }

                startOffset += columnWidth;
            }
        }
    }

    /**
     * Draws the full layer, already masked to the text by renderToBuffer, at its position and
     * rotation; drawFrame uses it from the end of the duration onward.
     */
    public final void drawWhole(Canvas canvas) {

        canvas.save();

        canvas.translate(posX, posY);
        canvas.rotate(rotation, viewWidth / 2, viewHeight / 2);

        //draw entire text at once
        layer.setBounds(0, 0, (int) viewWidth, (int) viewHeight);
        layer.draw(canvas);

        canvas.restore();
    }

    /**
     * 用文字路径遮罩图层位图
     */
    public final void renderToBuffer() {
        // Draws every contour into the shared buffer at posX, posY, then uses that buffer as a
        // DST_IN mask over the layer's own bitmap; the -posX, -posY translation cancels the offset
        // so the two line up. This changes the layer bitmap itself, so every later draw of the
        // layer shows only text-shaped pixels.
        synchronized (CanvasBuffer.getInstance()) {
            Bitmap buffer = CanvasBuffer.getInstance().getBitmap();
            Canvas renderCanvas = CanvasBuffer.getInstance().getCanvas();

            renderCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            renderCanvas.save();
            renderCanvas.translate(posX, posY);
            //绘制所有文字
            drawAllPaths(renderCanvas);

            renderCanvas.restore();

            Bitmap maskBitmap = layer.getBitmap();

            // Masking is skipped when the layer bitmap is missing or recycled.
            if (maskBitmap != null && !maskBitmap.isRecycled()) {

                Canvas maskCanvas = new Canvas(maskBitmap);

                maskCanvas.save();
                maskCanvas.translate(-posX, -posY);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                maskCanvas.drawBitmap(buffer, 0, 0, paint);
                paint.setXfermode(null);
                maskCanvas.restore();
            }
        }
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * No tracks are needed; all per-frame data is built in setConfig.
     */
    @Override
    public void prepareAnimation() {

    }

    /**
     * Bitmap and canvas reused across frames and renderers, with lastIndex and owner recording
     * which renderer drew up to which contour so drawWithHelper can add only new ones;
     * drawWithHelper locks on the instance while using it.
     */
    public static class TextHelperBuffer {
        public Bitmap bitmap;
        public Canvas canvas;
        /**
         * Stays -1 until the first frame stores an index.
         */
        public int lastIndex = -1;
        public Object owner; // renderer that last drew into this buffer

        public TextHelperBuffer(int width, int height) {
            Log.i("TextRenderer", "TextHelperBuffer new ");
            bitmap = BitmapUtil.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            // Clears no flags and adds anti-aliasing and bitmap filtering to every paint drawn
            // through this canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }

        public void recycle() {
            // Once bitmap is null, later calls skip the recycle.
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();

            bitmap = null;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Canvas getCanvas() {
            return canvas;
        }

        public int getIndex() {
            return lastIndex;
        }

        public Object getOwner() {
            return this.owner;
        }

        public void setIndex(int index) {
            this.lastIndex = index;
        }

        public void setOwner(Object object) {
            this.owner = object;
        }
    }
}
