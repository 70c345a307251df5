/*
 * Turns one scene's material entities into a timed list of animation items. For each entity it may
 * build an entrance item and an exit item, and each item carries an AnimationConfig with the
 * material drawable, position, size, frame size and durations. A shared time cursor, timeOffset,
 * is stamped into every new config as its start time and then advanced by the finished item's
 * duration, so items play one after another. Morph and transform entrances reach back into items
 * already built for related entities and stretch their keep phase so those items stay on screen
 * until the new item takes over. All builders share the cursor, the two global scale factors and
 * the drawable list that release recycles.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.view.BgPoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.activitystack.DrawableManager;
import app.animation.BounceView;
import app.animation.CubeView;
import app.animation.FlipView;
import app.animation.RotateScaleView;
import app.animation.RotateView;
import app.animation.ScaleFadeView;
import app.animation.ScaleView;
import app.animation.SlideFadeView;
import app.animation.SlideRotateView;
import app.animation.SpinFadeView;
import app.animation.SpinScaleView;
import app.animation.SwingView;
import app.audio.AudioDurationUtils;
import app.core.IoUtils;
import app.effects.BounceEdgeEffect;
import app.effects.FlipCameraEffect;
import app.effects.RotateDirEffect;
import app.effects.RotateFadeEffect;
import app.effects.RotateInEffect;
import app.effects.RotateShrinkEffect;
import app.effects.RotateZoomEffect;
import app.effects.ScaleFromEdgeEffect;
import app.effects.ShrinkFadeEffect;
import app.effects.SlideSpinEffect;
import app.effects.TextRenderer;
import app.util.ListUtils;
import anim2.AnimationConfig;
import anim2.AnimationConfig.SizedMaterial;
import anim2.AnimationItem;
import anim2.EraserAnimation;
import anim2.ExitAnimation;
import anim2.FadeAnimation;
import anim2.MaterialAnimation;
import anim2.MoveAnimation;
import anim2.PathMorphView;
import anim2.ScaleAnimation;
import anim2.StaticAnimation;
import anim2.SvgAnimation;
import anim2.TranslateView;
import view.drawable.MaterialDrawableHolder;

public class RenderCreator {

    /**
     * Holder passed into configs built by the callback variants, such as applyEnterWithCallback
     * and the exit branches that call applyExitAnimFull directly. Nothing in this class assigns
     * it, so it stays null unless a caller sets it.
     */
    public AnimationConfig.SizedMaterial callback;
    /**
     * Scene whose material list drives buildAllViews and the append methods. Its commentator
     * entity feeds createCommentatorViews.
     */
    public ScenesEntity scenes;
    /**
     * Running start time for the next item. createConfig copies it into each config, and the
     * create, append and build methods add the item's getDuration after the config exists. Its
     * final value is the starting offset plus every item built so far.
     */
    public long timeOffset;
    public Context context;
    /**
     * Every holder made by loadMaterialDrawable is added here so that release can recycle them all
     * at once. Cached holders returned from the entity are not added.
     */
    public List<MaterialDrawableHolder> drawables;
    public Drawable.Callback drawableCallback;
    /**
     * Frame width and height are copied unchanged into every config as frame size. They are not
     * used in any position or size maths here.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Global factors applied to entity scale and background point coordinates in createConfig. A
     * value of 1 leaves values unchanged.
     */
    public float scaleX = 1f;
    public float scaleY = 1f;

    /**
     * Multiplies only when scaleX differs from 1. The test is an exact inequality, so any
     * difference at all takes the multiply path. Example: with scaleX 0.5, a value of 200 becomes
     * 100; with scaleX 1, 200 is returned as is.
     */
    public final float applyScaleX(float value) {
        if (Math.abs(scaleX - 1f) > 0) {
            return value * scaleX;
        }
        return value;
    }

    /**
     * Same rule as applyScaleX, using the vertical factor. Example: with scaleY 2, a value of 150
     * becomes 300.
     */
    public final float applyScaleY(float value) {
        if (Math.abs(scaleY - 1f) > 0) {
            return value * scaleY;
        }
        return value;
    }

    /**
     * Only configs created after this call see the new factors. Configs already built keep the
     * positions and sizes they were given.
     */
    public void setScale(float scalex, float scaley) {
        this.scaleX = scalex;
        this.scaleY = scaley;
    }

    /**
     * Stretches each item's keep phase so that start + in + keep lands exactly on holdUntil, then
     * restarts the item. An empty or null list does nothing.
     */
    public final void alignConfigsToTime(List<AnimationItem> list, long holdUntil) {
        if (ListUtils.isListEmpty(list)) {
            return;
        }
        for (AnimationItem animationItem : list) {
            // filterMatchingViews puts null into its result for an entity with no live match, so
            // this skip is what keeps such lists from throwing here.
            if (animationItem == null) continue;
            AnimationConfig config = animationItem.getConfig();
            // Example: start 1000, in 300 and holdUntil 2500 give keep 1200. If holdUntil is
            // earlier than start + in, keep comes out negative.
            config.setKeepDuration(holdUntil - config.getStartTime() - config.getInDuration());

            // start is called only after the keep duration has been rewritten, so the item begins
            // again with the stretched value already in its config.
            animationItem.start();
        }
    }

    /**
     * Same body as alignConfigsToTime. buildAllViews calls it for morph sources, passing the plain
     * cursor as the hold time instead of the adjusted time used for transforms.
     */
    public final void alignConfigsToTimeAlt(List<AnimationItem> list, long holdUntil) {
        if (ListUtils.isListEmpty(list)) {
            return;
        }
        for (AnimationItem animationItem : list) {
            if (animationItem == null) continue;
            AnimationConfig config = animationItem.getConfig();
            config.setKeepDuration(holdUntil - config.getStartTime() - config.getInDuration());

            animationItem.start();
        }
    }

    /**
     * Delegates with the flag set to true. The flag only reaches resetDrawables, which does not
     * read it.
     */
    public RenderCreator(Context context, ScenesEntity scenes, int width, int height, long timeOffset, Drawable.Callback callback) {
        this(context, scenes, width, height, timeOffset, callback, true);
    }

    /**
     * Stores the scene, frame size, starting cursor and drawable callback, then creates the
     * drawable list. The scale factors stay at 1 until setScale is called.
     */
    public RenderCreator(Context context, ScenesEntity scenes, int width, int height, long timeOffset, Drawable.Callback callback, boolean escape) {
        this.context = context;
        this.scenes = scenes;
        this.screenWidth = width;
        this.screenHeight = height;
        this.timeOffset = timeOffset;
        drawables = new ArrayList<>();
        this.drawableCallback = callback;
        // resetDrawables replaces the list just created with another empty list, so the object
        // ends up holding one empty drawable list either way.
        resetDrawables(escape);
    }

    /**
     * Builds the entrance config. createConfig stamps the current cursor as start time, and the
     * entity's in and pause durations become the in and keep phases. Both are cast to int, so long
     * values beyond int range wrap. The entity is then attached as tag so later lookups can find
     * this item.
     */
    public final void applyEnterAnimFull(ScenesMaterialEntity sm, AnimationItem view, SizedMaterial callback, InputStream svgStream) {
        AnimationConfig config = createConfig(sm, callback);
        int in = (int) sm.getAnimDuration();
        int keep = (int) sm.getPauseDuration();
        Log.i("RenderCreator", "inAnimDuration = " + in + "inPauseDuration = " + keep);
        config.setInDuration(in);
        config.setKeepDuration(keep);
        // Hold-after is set only when three things are all true: the exit type is the no-action
        // value, the deformation target index is -1, and the change target index is -1. Example:
        // an entity with no exit animation but a deformation target index of 2 gets false.
        config.setHoldAfter(isNoAction(sm.getAppearanceAnimationType()) && sm.getDeformationTargetMaterialEntityIndex() == -1 && sm.getTargetChangeMaterialEntityIndex() == -1);
        // For non-SVG items the stream is null. The stream is handed to the config and is not
        // closed here.
        config.setInputStream(svgStream);
        view.setConfig(config);
        // filterMatchingViews compares this tag with scene entities using equals, so every item
        // built here can be traced back to its entity.
        view.setTag(sm);
    }



    /**
     * Builds the exit config. The cursor has normally been advanced past the entrance by now, so
     * the exit starts after it. Out and tail durations come from the entity and are truncated to
     * int. No hold-after flag or stream is set on this path.
     */
    public final void applyExitAnimFull(ScenesMaterialEntity sm, AnimationItem view, SizedMaterial callback) {
        AnimationConfig config = createConfig(sm, callback);
        int out = (int) sm.getOutAnimDuration();
        int stop = (int) sm.getOutPauseDuration();
        Log.i("RenderCreator", "outAnimDuration = " + out + "outPauseDuration = " + stop);
        config.setOutDuration(out);
        config.setTailDuration(stop);
        view.setConfig(config);
        view.setTag(sm);
    }

    /**
     * Walks the scene's entities in list order, building the entrance and then the exit for each.
     * Order matters because the morph and transform lookups only see items already in the result.
     * Example: with the cursor at 0, an entrance lasting 1500 and an exit lasting 800, the next
     * entity's items start at 2300.
     */
    public List<AnimationItem> buildAllViews() {
        List<AnimationItem> animationItems = new ArrayList<>();
        List<ScenesMaterialEntity> materials = scenes.getScenesMaterialEntities();
        for (ScenesMaterialEntity sm : materials) {
            AnimationItem view;
            view = buildMaterialView(sm, scenes, true);
            if (view != null) {

                // A morph entrance takes over from its source items. Those items are stretched to
                // hold until the cursor, which still equals this morph's start time because the
                // cursor is advanced only below.
                if (view instanceof PathMorphView) {
                    List<AnimationItem> formViewList = filterMatchingViews(animationItems, getFormMaterials(sm, materials));
                    alignConfigsToTimeAlt(formViewList, timeOffset);
                } else if (view instanceof ExitAnimation) {
                    List<AnimationItem> fromViewList = filterMatchingViews(animationItems, getFromChangeMaterials(sm, materials));
                    // Transform sources hold until 40 before the end of this item's in phase.
                    // Example: cursor 5000 and in duration 600 give 5560. Because the cursor is
                    // read before it is advanced, the time is measured from this item's own start.
                    long holdUntil = timeOffset + view.getConfig().getInDuration() - 40L;
                    alignConfigsToTime(fromViewList, holdUntil);
                }
                // The cursor is advanced only after alignment, so both hold calculations above use
                // this item's start time.
                timeOffset += view.getDuration();
                animationItems.add(view);
            }
            // The exit is built after the cursor moved past the entrance, so createConfig gives it
            // a later start time. Exits never trigger the alignment step.
            view = buildMaterialView(sm, scenes, false);
            if (view != null) {
                timeOffset += view.getDuration();
                animationItems.add(view);
            }
        }
        return animationItems;
    }

    /**
     * Maps the entity's change-source positions to entities, dropping any index outside 0..size-1.
     * Example: positions [0, 5, -1] against three entities yield only the first entity. A repeated
     * position adds the same entity twice, and a null or empty entity list gives an empty result.
     */
    public final List<ScenesMaterialEntity> getFromChangeMaterials(ScenesMaterialEntity entity, List<ScenesMaterialEntity> entities) {
        List<ScenesMaterialEntity> fromEntities = new ArrayList<>();
        if (!ListUtils.isListEmpty(entities)) {
            List<Integer> indexList = entity.getFromChangeMaterialEntityPosition();
            for (final int index : indexList) {
                if ((index > -1) && (index < entities.size())) {
                    fromEntities.add(entities.get(index));
                }
            }
        }
        return fromEntities;
    }

    /**
     * Same position lookup for morph sources, but it checks only that the list is non-null. An
     * empty list still yields nothing, because no index passes the bounds test.
     */
    public final List<ScenesMaterialEntity> getFormMaterials(ScenesMaterialEntity entity, List<ScenesMaterialEntity> entities) {
        List<ScenesMaterialEntity> formEntities = new ArrayList<>();
        if (entities != null) {
            List<Integer> indexList = entity.getFormMaterialEntityPosition();
            if (indexList.size() > 0) {
                for (final int index : indexList) {
                    if ((index > -1) && (index < entities.size())) {
                        formEntities.add(entities.get(index));
                    }
                }
            }
        }
        return formEntities;
    }

    /**
     * Returns one slot per entity, in the entity order. Each slot holds the last item, scanning in
     * build order, whose tag equals the entity and whose config has a positive in duration, unless
     * a later matching item with a positive out duration cleared it. Example: an entrance (in 500)
     * followed by that entity's exit (out 300) leaves null for the entity.
     */
    public final List<AnimationItem> filterMatchingViews(List<AnimationItem> animationItems, List<ScenesMaterialEntity> entities) {
        List<AnimationItem> views = new ArrayList();
        if (!ListUtils.isListEmpty(entities)) {
            for (ScenesMaterialEntity child : entities) {
                AnimationItem targetView = null;
                for (AnimationItem animationItem : animationItems) {
                    // The comparison runs from the entity to the tag, so an item whose tag is null
                    // simply does not match.
                    if (child.equals(animationItem.getTag())) {
                        AnimationConfig config = animationItem.getConfig();
                        if (config.getInDuration() > 0) {
                            targetView = animationItem;
                        }
                        // an exit clears the match; later items may still match again
                        if (config.getOutDuration() > 0) {
                            targetView = null;
                        }
                    }
                }
                // A null is kept in the slot so the result stays aligned with the entity list. The
                // align methods skip those nulls.
                views.add(targetView);
            }
        }
        return views;
    }

    /**
     * Recycles every holder this builder created, then drops the list. A second call finds the
     * field null and does nothing. Cached holders owned by entities are not in the list and are
     * left alone.
     */
    public void release() {
        if (drawables != null) {
            for (MaterialDrawableHolder holder : drawables) {
                holder.recycle();
            }
            drawables.clear();
            drawables = null;
        }

    }

    /**
     * Builds only the exit for one entity, using the same related-material lookup as
     * buildAllViews, and moves the cursor past it. A null entity, or a type that yields no item,
     * returns null and leaves the cursor as it was.
     */
    public AnimationItem createExitView(ScenesMaterialEntity sm) {
        AnimationItem view = null;
        if (sm != null) {
            view = buildMaterialView(sm, scenes, false);
            if (view != null) {
                timeOffset += view.getDuration();
            }
        }
        return view;
    }

    /**
     * Entrance counterpart of createExitView. It does not run the morph or transform alignment
     * that buildAllViews performs.
     */
    public AnimationItem createEnterView(ScenesMaterialEntity sm) {
        AnimationItem view = null;
        if (sm != null) {
            view = buildMaterialView(sm, scenes, true);
            if (view != null) {
                timeOffset += view.getDuration();
            }
        }
        return view;
    }

    /**
     * Builds the entrance and exit for the scene's commentator entity, skipping any that come back
     * null. The cursor is never advanced here, so both configs start at the same current offset.
     */
    public List<AnimationItem> createCommentatorViews() {
        List<AnimationItem> animationItems = new ArrayList<>();
        if (scenes.getCommentatorEntity() != null) {
            AnimationItem item;
            item = createCommentatorView(scenes.getCommentatorEntity(), true);
            if (item != null) {
                animationItems.add(item);
            }
            item = createCommentatorView(scenes.getCommentatorEntity(), false);
            if (item != null) {
                animationItems.add(item);
            }
        }
        return animationItems;
    }

    /**
     * Passes an empty related list, so morph and transform entrance types return null for a
     * commentator. The cursor is not touched.
     */
    public final AnimationItem createCommentatorView(ScenesMaterialEntity sm, boolean enter) {
        if (sm != null) {
            List<ScenesMaterialEntity> otherRelates = new ArrayList<>();
            return createAnimationView(sm, otherRelates, enter);
        }
        return null;
    }

    /**
     * Builds only when the given object is the very instance (==) held in the scene's list. An
     * equal but different instance gets null and leaves the cursor unchanged.
     */
    public AnimationItem appendEnterView(ScenesMaterialEntity entity) {
        AnimationItem view = null;
        List<ScenesMaterialEntity> materials = scenes.getScenesMaterialEntities();
        for (ScenesMaterialEntity e : materials) {
            if (e == entity) {
                view = buildMaterialView(entity, scenes, true);
                if (view != null) {
                    timeOffset += view.getDuration();
                }
                break;
            }
        }
        return view;
    }

    /**
     * Exit counterpart of appendEnterView, with the same identity check against the scene's list.
     */
    public AnimationItem appendExitView(ScenesMaterialEntity entity) {
        AnimationItem view = null;
        List<ScenesMaterialEntity> materials = scenes.getScenesMaterialEntities();
        for (ScenesMaterialEntity e : materials) {
            if (e == entity) {
                view = buildMaterialView(entity, scenes, false);
                if (view != null) {
                    timeOffset += view.getDuration();
                }
                break;
            }
        }
        return view;
    }

    /**
     * Related materials are the morph sources, or the change sources when there are no morph
     * sources. Only one of the two lists is ever used. The scene passed in, not the field,
     * supplies the entity list.
     */
    public final AnimationItem buildMaterialView(final ScenesMaterialEntity entity, ScenesEntity scenes, boolean enter) {
        final List<ScenesMaterialEntity> materials = scenes.getScenesMaterialEntities();
        List<ScenesMaterialEntity> otherRelates = getFormMaterials(entity, materials);
        if (ListUtils.isListEmpty(otherRelates)) {
            otherRelates = getFromChangeMaterials(entity, materials);
        }
        return createAnimationView(entity, otherRelates, enter);
    }

    /**
     * Returns null for subtitles, for an empty entrance type, for the no-action exit type and for
     * any exit type not listed. An unlisted entrance type falls to the default case instead. Every
     * case catches any exception while building, logs it and returns null, so callers only need to
     * check for null.
     */
    public final AnimationItem createAnimationView(final ScenesMaterialEntity sm, final List<ScenesMaterialEntity> otherRelates, boolean enter) {
        AnimationItem animationView = null;
        if (sm.isSubtitle()) {
            return null;
        }
        if (enter) {
            String animType = sm.getAdmissionAnimationType();
            if (TextUtils.isEmpty(animType)) {
                return animationView;
            }
            // Cases are matched by exact string. The four direction labels share one block that
            // turns each label into a number for the view's constructor.
            switch (animType) {
                case "向上":
                case "向下":
                case "向右":
                case "向左":
                    // Each of the four labels gets a distinct value from 1, 2, 4 and 8. The exit
                    // branch assigns a different value to the same label; for example, the first
                    // label gets 2 here and 1 on exit.
                    int direction = 0;
                    if (animType.equals("向上"))
                        direction = 2;
                    if (animType.equals("向左"))
                        direction = 8;
                    if (animType.equals("向下"))
                        direction = 1;
                    if (animType.equals("向右"))
                        direction = 4;
                    if (direction > 0) {
                        try {
                            animationView = new TranslateView(context, direction);
                            // Uses the callback field as the config holder, unlike the effect
                            // cases further down, which pass null.
                            applyEnterWithCallback(sm, animationView, callback);
                        } catch (Exception e) {
                            Log.i("RenderCreator", "入场移动:", e);
                            return null;
                        }
                    }
                    break;
                // The hand-drawn type has three sub-branches. Non-empty text content gets a text
                // renderer built from the entity's alignment, colour, transparency and typeface.
                // Otherwise a non-empty SVG path gets an SVG item fed from a file stream.
                // Otherwise an eraser item is used.
                case "手绘": {
                    String content = sm.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        Typeface typeface = loadTypeface(sm);
                        try {
                            animationView = new TextRenderer(context, content, sm.getTextAlign(), sm.getTextColor(), sm.getTextTransparency(), typeface);
                            applyEnterWithCallback(sm, animationView, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("RenderCreator", "入场文字手绘:", e);
                            return null;
                        }
                    } else if (!TextUtils.isEmpty(sm.getSvgPath())) {
                        try {
                            Log.i("RenderCreator", "scenesMaterialEntity.getSvgPath() = " + sm.getSvgPath());
                            animationView = new SvgAnimation(context);
                            // openSvgStream is evaluated before applyEnterAnimFull runs. A missing
                            // file throws FileNotFoundException, which is caught below and turns
                            // into null.
                            applyEnterAnimFull(sm, animationView, callback, openSvgStream(sm));
                        } catch (Exception e) {
                            Log.i("RenderCreator", "入场SVG手绘:", e);
                            return null;
                        }
                    } else {
                        try {
                            animationView = new EraserAnimation(context);
                            applyEnterWithCallback(sm, animationView, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("RenderCreator", "入场擦抹:", e);
                            return null;
                        }
                    }
                }
                break;
                // Builds the same eraser item as the last hand-drawn sub-branch, with the callback
                // field as holder.
                case "擦抹":
                    try {
                        animationView = new EraserAnimation(context);
                        applyEnterWithCallback(sm, animationView, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "入场擦抹:", e);
                        return null;
                    }
                    break;
                // Builds a static item. The commentator entity reaches this builder through
                // createCommentatorView.
                case "解说员":
                    try {
                        animationView = new StaticAnimation(context);
                        applyEnterWithCallback(sm, animationView, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "入场解说员:", e);
                        return null;
                    }
                    break;
                // Needs the entity's start copy and returns null without one. The copy gets its
                // own config with a null holder, which also stamps the current cursor and loads
                // the copy's drawable into the drawable list. The entity's main config is set
                // after that.
                case "AB移动":
                    try {
                        ScenesMaterialEntity startCopy = sm.getStartCopyEntity();
                        if (startCopy == null) return animationView;
                        MoveAnimation moveAnimation = new MoveAnimation(context);
                        animationView = moveAnimation;
                        moveAnimation.setAnimConfig(createConfig(startCopy, null));
                        applyEnterDefault(sm, moveAnimation);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场:AB平移", e);
                        return null;
                    }
                    break;
                // Opens one SVG stream per related entity and stores each in that entity's config
                // before the configs go to the morph view. If any step throws, every stream opened
                // so far is closed before returning null. On success the configs keep the streams.
                case "AB变形":
                    List<InputStream> openedStreams = new ArrayList<>();
                    try {
                        if (ListUtils.isListEmpty(otherRelates)) return animationView;
                        PathMorphView morphView = new PathMorphView(context);
                        animationView = morphView;
                        List<AnimationConfig> configList = new ArrayList<>();
                        for (ScenesMaterialEntity child : otherRelates) {
                            AnimationConfig childConfig = createConfig(child, null);
                            InputStream is = openSvgStream(child);
                            openedStreams.add(is);
                            childConfig.setInputStream(is);
                            configList.add(childConfig);
                        }
                        morphView.setPaths(configList);

                        // The entity's own SVG stream is opened last. If that open fails, the
                        // related streams are still closed by the catch block, because they are
                        // already recorded in openedStreams.
                        applyEnterAnimFull(sm, animationView, callback, openSvgStream(sm));
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场AB:", e);
                        for (InputStream opened : openedStreams) IoUtils.closeQuietly(opened);
                        return null;
                    }
                    break;
                // Needs at least one related entity and returns null otherwise. Because the item
                // is an ExitAnimation, buildAllViews later stretches the matching earlier items to
                // hold into this item's in phase.
                case "AB转换": {
                    try {
                        if (ListUtils.isListEmpty(otherRelates)) return animationView;
                        animationView = new ExitAnimation(context);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场:AB变换", e);
                        return null;
                    }
                    break;
                }
                // Scale and fade entrances use the callback field as holder, like the direction
                // and eraser cases.
                case "放大":
                    try {
                        animationView = new ScaleAnimation(context);
                        applyEnterWithCallback(sm, animationView, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "入场放大:", e);
                        return null;
                    }
                    break;
                case "淡入":
                    try {
                        animationView = new FadeAnimation(context);
                        applyEnterWithCallback(sm, animationView, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "入场淡入:", e);
                        return null;
                    }
                    break;
                // From here to the default case, each entrance effect is configured through
                // applyEnterDefault, so its config holder is null. Where an int is given, it is
                // passed straight to the effect's constructor.
                case "旋转放大": {
                    try {
                        animationView = new RotateZoomEffect(context);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场旋转放大:", e);
                        return null;
                    }
                }
                break;
                case "从左放大": {
                    try {
                        animationView = new ScaleFromEdgeEffect(context, 4);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场从左放大:", e);
                        return null;
                    }
                }
                break;
                case "从上放大": {
                    try {
                        animationView = new ScaleFromEdgeEffect(context, 1);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场从上放大:", e);
                        return null;
                    }
                }
                break;
                case "从右放大": {
                    try {
                        animationView = new ScaleFromEdgeEffect(context, 8);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场从右放大:", e);
                        return null;
                    }
                }
                break;
                case "从下放大": {
                    try {
                        animationView = new ScaleFromEdgeEffect(context, 2);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场从下放大:", e);
                        return null;
                    }
                }
                break;
                case "光速向上": {
                    try {
                        animationView = new FlipCameraEffect(context, 1);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场光速向上:", e);
                        return null;
                    }
                }
                break;
                case "光速向右": {
                    try {
                        animationView = new FlipCameraEffect(context, 8);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场光速向右:", e);
                        return null;
                    }
                }
                break;
                case "光速向下": {
                    try {
                        animationView = new FlipCameraEffect(context, 2);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场光速向下:", e);
                        return null;
                    }
                }
                break;
                case "光速向左": {
                    try {
                        animationView = new FlipCameraEffect(context, 4);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场光速向左:", e);
                        return null;
                    }
                }
                break;
                case "顶部滚入": {
                    try {
                        animationView = new SlideSpinEffect(context, 1);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场顶部滚入:", e);
                        return null;
                    }
                }
                break;
                case "右边滚入": {
                    try {
                        animationView = new SlideSpinEffect(context, 8);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场右边滚入:", e);
                        return null;
                    }
                }
                break;
                case "底部滚入": {
                    try {
                        animationView = new SlideSpinEffect(context, 2);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场底部滚入:", e);
                        return null;
                    }
                }
                break;
                case "左边滚入": {
                    try {
                        animationView = new SlideSpinEffect(context, 4);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场左边滚入:", e);
                        return null;
                    }
                }
                break;
                case "旋转缩小": {
                    try {
                        animationView = new RotateShrinkEffect(context);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场旋转缩小:", e);
                        return null;
                    }
                }
                break;
                case "缩小淡入": {
                    try {
                        animationView = new ShrinkFadeEffect(context);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场缩小淡入:", e);
                        return null;
                    }
                }
                break;
                case "旋转淡入": {
                    try {
                        animationView = new RotateFadeEffect(context);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场旋转淡入:", e);
                        return null;
                    }
                }
                break;
                case "旋转弹入": {
                    try {
                        animationView = new RotateInEffect(context);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场旋转弹入:", e);
                        return null;
                    }
                }
                break;
                case "顺时缩小": {
                    try {
                        animationView = new RotateDirEffect(context, 1);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场旋转缩小:", e);
                        return null;
                    }
                }
                break;
                case "逆时缩小": {
                    try {
                        animationView = new RotateDirEffect(context, 2);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场旋转缩小:", e);
                        return null;
                    }
                }
                break;
                case "顶部弹入": {
                    try {
                        animationView = new BounceEdgeEffect(context, 1);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场顶部弹入:", e);
                        return null;
                    }
                }
                break;
                case "右边弹入": {
                    try {
                        animationView = new BounceEdgeEffect(context, 8);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场右边弹入:", e);
                        return null;
                    }
                }
                break;
                case "底部弹入": {
                    try {
                        animationView = new BounceEdgeEffect(context, 2);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场底部弹入:", e);
                        return null;
                    }
                }
                break;
                case "左边弹入": {
                    try {
                        animationView = new BounceEdgeEffect(context, 4);
                        applyEnterDefault(sm, animationView);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "入场左边弹入:", e);
                        return null;
                    }
                }
                break;
                // Any non-empty entrance type not named above, including unknown ones, gets a
                // plain material item with the callback field as holder.
                default: {
                    try {
                        animationView = new MaterialAnimation(context);
                        applyEnterWithCallback(sm, animationView, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "入场无动作:", e);
                        return null;
                    }
                }
                break;
            }
        } else {
            // Exit types come from a separate field. The no-action value produces no exit item, so
            // the caller's cursor is not advanced for it.
            String animType = sm.getAppearanceAnimationType();
            if (isNoAction(animType)) {
                return animationView;
            }
            switch (animType) {
                case "向上":
                case "向下":
                case "向右":
                case "向左":
                    // Exit value mapping for the four direction labels. The same labels get
                    // different values than in the entrance branch.
                    int direction = 0;
                    if (animType.equals("向上"))
                        direction = 1;
                    if (animType.equals("向左"))
                        direction = 4;
                    if (animType.equals("向下"))
                        direction = 2;
                    if (animType.equals("向右"))
                        direction = 8;
                    if (direction > 0) {
                        try {
                            animationView = new TranslateView(context, direction);
                            applyExitDefault(sm, animationView);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("RenderCreator", "出场移动:", e);
                            return null;
                        }
                    }
                    break;
                // Erase, shrink and fade exits call applyExitAnimFull with the callback field. The
                // other exit cases go through applyExitDefault and get a null holder.
                case "擦除":
                    try {
                        animationView = new EraserAnimation(context);
                        applyExitAnimFull(sm, animationView, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场擦除:", e);
                        return null;
                    }
                    break;
                // The end copy is not checked for null here. If it is null, createConfig throws
                // inside this try, the exception is caught, and the method returns null.
                case "AB移动":
                    try {
                        ScenesMaterialEntity endCopy = sm.getEndCopyEntity();
                        MoveAnimation moveAnimation = new MoveAnimation(context);
                        animationView = moveAnimation;
                        moveAnimation.setAnimConfig(createConfig(endCopy, null));
                        applyExitDefault(sm, moveAnimation);
                    } catch (Exception e) {
                        Log.i("RenderCreator", "出场:AB移动", e);
                        return null;
                    }
                    break;
                case "缩小":
                    try {
                        animationView = new ScaleAnimation(context);
                        applyExitAnimFull(sm, animationView, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场缩小:", e);
                        return null;
                    }
                    break;
                case "淡出":
                    try {
                        animationView = new FadeAnimation(context);
                        applyExitAnimFull(sm, animationView, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场淡出:", e);
                        return null;
                    }
                    break;
                // From here to the default case, each exit effect is configured through
                // applyExitDefault with a null holder. Where an int is given, it goes straight to
                // the view's constructor.
                case "中心弹出": {
                    try {
                        animationView = new BounceView(context);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场中心弹出:", e);
                        return null;
                    }
                }
                break;
                case "向左缩小": {
                    try {
                        animationView = new ScaleView(context, 4);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场向左缩小:", e);
                        return null;
                    }
                }
                break;
                case "向上缩小": {
                    try {
                        animationView = new ScaleView(context, 1);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场向上缩小:", e);
                        return null;
                    }
                }
                break;
                case "向右缩小": {
                    try {
                        animationView = new ScaleView(context, 8);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场向右缩小:", e);
                        return null;
                    }
                }
                break;
                case "向下缩小": {
                    try {
                        animationView = new ScaleView(context, 2);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场向下缩小:", e);
                        return null;
                    }
                }
                break;
                case "光速向上": {
                    try {
                        animationView = new CubeView(context, 1);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场光速向上:", e);
                        return null;
                    }
                }
                break;
                case "光速向右": {
                    try {
                        animationView = new CubeView(context, 8);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场光速向右:", e);
                        return null;
                    }
                }
                break;
                case "光速向下": {
                    try {
                        animationView = new CubeView(context, 2);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场光速向下:", e);
                        return null;
                    }
                }
                break;
                case "光速向左": {
                    try {
                        animationView = new CubeView(context, 4);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场光速向左:", e);
                        return null;
                    }
                }
                break;
                case "向上弹出": {
                    try {
                        animationView = new SlideFadeView(context, 1);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场向上弹出:", e);
                        return null;
                    }
                }
                break;
                case "向右弹出": {
                    try {
                        animationView = new SlideFadeView(context, 8);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场向右弹出:", e);
                        return null;
                    }
                }
                break;
                case "向下弹出": {
                    try {
                        animationView = new SlideFadeView(context, 2);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场向下弹出:", e);
                        return null;
                    }
                }
                break;
                case "向左弹出": {
                    try {
                        animationView = new SlideFadeView(context, 4);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场向左弹出:", e);
                        return null;
                    }
                }
                break;
                case "向上滚出": {
                    try {
                        animationView = new SlideRotateView(context, 1);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场向上滚出:", e);
                        return null;
                    }
                }
                break;
                case "向下滚出": {
                    try {
                        animationView = new SlideRotateView(context, 2);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场向下滚出:", e);
                        return null;
                    }
                }
                break;
                case "向左滚出": {
                    try {
                        animationView = new SlideRotateView(context, 4);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场向左滚出:", e);
                        return null;
                    }
                }
                break;
                case "向右滚出": {
                    try {
                        animationView = new SlideRotateView(context, 8);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场向右滚出:", e);
                        return null;
                    }
                }
                break;
                case "放大淡出": {
                    try {
                        animationView = new ScaleFadeView(context);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场放大淡出:", e);
                        return null;
                    }
                }
                break;
                case "旋转放大": {
                    try {
                        animationView = new RotateView(context);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场旋转放大:", e);
                        return null;
                    }
                }
                break;
                case "旋转淡出": {
                    try {
                        animationView = new SpinFadeView(context);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场旋转淡出:", e);
                        return null;
                    }
                }
                break;
                case "旋转缩小": {
                    try {
                        animationView = new SpinScaleView(context);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场旋转缩小:", e);
                        return null;
                    }
                }
                break;
                case "旋转弹出": {
                    try {
                        animationView = new RotateScaleView(context);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场旋转弹出:", e);
                        return null;
                    }
                }
                break;
                case "翻转淡出": {
                    try {
                        animationView = new FlipView(context);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场翻转淡出:", e);
                        return null;
                    }
                }
                break;
                case "顺时放大": {
                    try {
                        animationView = new SwingView(context, 1);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场顺时放大:", e);
                        return null;
                    }
                }
                break;
                case "逆时放大": {
                    try {
                        animationView = new SwingView(context, 2);
                        applyExitDefault(sm, animationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("RenderCreator", "出场逆时放大:", e);
                        return null;
                    }
                }
                break;
                // Unlike the entrance branch, an unknown exit type produces no item at all.
                default:
                    return null;
            }
        }
        return animationView;
    }

    /**
     * Exit config with a null holder.
     */
    public final void applyExitDefault(ScenesMaterialEntity sm, AnimationItem view) {
        applyExitAnimFull(sm, view, null);
    }

    /**
     * Entrance config with the given holder and no SVG stream.
     */
    public final void applyEnterWithCallback(ScenesMaterialEntity sm, AnimationItem view, SizedMaterial callback) {
        applyEnterAnimFull(sm, view, callback, null);
    }

    /**
     * Entrance config with neither a holder nor a stream.
     */
    public final void applyEnterDefault(ScenesMaterialEntity sm, AnimationItem view) {
        applyEnterWithCallback(sm, view, null);
    }

    /**
     * The caller owns the returned stream and must close it or hand it on. A null SVG path makes
     * the File constructor throw NullPointerException.
     */
    public final InputStream openSvgStream(ScenesMaterialEntity sm) throws FileNotFoundException {
        return new FileInputStream(new File(sm.getSvgPath()));
    }

    /**
     * The constant is the receiver of equals, so a null type returns false rather than throwing.
     */
    public final boolean isNoAction(String animType) {
        return "无动作".equals(animType);
    }

    /**
     * Builds a config whose translate values are the top-left corner of a box centred on the
     * entity's background point after global scaling. Example: point (400, 300), global scale 0.5
     * by 1, entity scale 2 by 1, image size 200 by 100. The size becomes 200 by 100, and the
     * position becomes (200 − 100, 300 − 50) = (100, 250).
     */
    public final AnimationConfig createConfig(final ScenesMaterialEntity sm, SizedMaterial callback) {
        BgPoint bgPoint = sm.getBgPoint();
        boolean mirror = sm.isMirror();

        float scaleX = sm.getScaleX();
        float scaleY = sm.getScaleY();

        float rotation = sm.getDegree();
        // Loading the drawable here adds any new holder to the drawable list as a side effect of
        // building the config.
        MaterialDrawableHolder material = loadMaterialDrawable(sm);

        // The entity's own scale is multiplied by the global factor. Image sizes below use these
        // combined values.
        scaleX = applyScaleX(scaleX);
        scaleY = applyScaleY(scaleY);

        float width;
        float height;
        float positionX;
        float positionY;

        // Text materials take their size from the drawable, because its bitmap was already drawn
        // at the scaled size. Image materials use the view size times the combined scale.
        if (!TextUtils.isEmpty(sm.getContent())) {
            width = material.getSourceWidth();
            height = material.getSourceHeight();
            positionX = applyScaleX(bgPoint.x);
            positionY = applyScaleY(bgPoint.y);
            positionX = positionX - width / 2f;
            positionY = positionY - height / 2f;
        } else {
            width = sm.getPicMaterialViewWidth() * scaleX;
            height = sm.getPicMaterialViewHeight() * scaleY;
            positionX = applyScaleX(bgPoint.x);
            positionY = applyScaleY(bgPoint.y);
            positionX = positionX - width / 2f;
            positionY = positionY - height / 2f;
            Log.i("RenderCreator", "degree = " + rotation);
        }

        AnimationConfig config = new AnimationConfig();
        config.setMaterial(material);
        config.setMirror(mirror);
        config.setTranslateX(positionX);
        config.setTranslateY(positionY);
        Log.i("RenderCreator", "positionX = " + positionX + "positionY = " + positionY);
        config.setWidth(width);
        config.setHeight(height);
        config.setFrameWidth(screenWidth);
        config.setFrameHeight(screenHeight);
        // The start time is read from the cursor right now, so callers must build the config
        // before advancing timeOffset.
        config.setStartTime(timeOffset);
        config.setScaleX(scaleX);
        config.setScaleY(scaleY);
        // Records the bare global horizontal factor, not the combined entity scale held in the
        // local variable.
        config.setScaleRatio(this.scaleX);
        config.setRotation(rotation);
        // The holder is null for effect items and for copy configs, and is the caller's callback
        // otherwise.
        config.setHolder(callback);
        config.setPenVisible(sm.isHaveGestures());
        config.setExitPenVisible(sm.isAppearanceHaveGestures());
        return config;
    }

    /**
     * If the entity has a path and already holds a drawable, that drawable is returned and not
     * added to the list, so release does not recycle it. Otherwise, non-empty text is rendered to
     * a bitmap drawable. With no text, the drawable stays null, and the wrapped result is added to
     * the list only when wrap returns non-null.
     */
    public final MaterialDrawableHolder loadMaterialDrawable(ScenesMaterialEntity sm) {
        Drawable drawable = null;
        if (sm.getPath() != null) {
            MaterialDrawableHolder cached = sm.getMaterialDrawable();
            if (cached != null) {
                return cached;
            }
        }

        String content = sm.getContent();
        if (!TextUtils.isEmpty(content)) {
            Typeface typeface = loadTypeface(sm);
            // Only the horizontal combined scale is used for the text bitmap and for both logged
            // sizes, so text is scaled by one factor in both directions.
            float scaleX = applyScaleX(sm.getScaleX());
            Log.i("RenderCreator", "materialWidth = " + sm.getPicMaterialViewWidth() * scaleX + " materialHeight = " + sm.getPicMaterialViewHeight() * scaleX);
            Bitmap bitmap = AudioDurationUtils.createTextBitmap(sm, sm.getTextAlign(), content, scaleX, typeface, sm.getTextColor(), sm.getTextTransparency());
            drawable = DrawableManager.createBitmapDrawable(context, bitmap);
        }

        MaterialDrawableHolder target = MaterialDrawableHolder.wrap(drawable);
        if (target != null) {
            drawables.add(target);
        }
        return target;
    }

    /**
     * Returns the typeface stored on the entity. Both the text renderer and the text bitmap get
     * their typeface through this method.
     */
    public final Typeface loadTypeface(ScenesMaterialEntity sm) {
        return sm.getTypeface();
    }

    /**
     * Once building is done, this is the starting offset plus the durations of every item added
     * through the methods that advance the cursor.
     */
    public long getTimeOffset() {
        return timeOffset;
    }

    /**
     * Replaces the list with a new empty one without recycling the holders in the old list. The
     * flag is not read.
     */
    public final void resetDrawables(boolean escape) {
        drawables = new ArrayList<>();
    }
}
