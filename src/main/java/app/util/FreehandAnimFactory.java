package app.util;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.FreehandAdmissionAnimEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The entrance, exit and gesture choices of the animation panels, by the names RenderCreator
 * plays. Each call builds a fresh list, since the panels remove and select entries in place.
 */
public class FreehandAnimFactory {

    /** Choices that also take a gesture (the hand draws or wipes). */
    private static final String[] GESTURE_ANIMS = {"手绘", "擦抹", "擦除"};
    /** Choices that link this material to others; they cannot be a stored default. */
    private static final String[] LINKED_ANIMS = {"AB变形", "AB转换", "AB移动"};

    private static final String[] ENTER = {"AB变形", "AB转换", "AB移动", "手绘", "擦抹", "放大", "淡入",
            "旋转放大", "从左放大", "从上放大", "从右放大", "从下放大", "光速向上", "光速向右", "光速向下", "光速向左",
            "顶部滚入", "右边滚入", "底部滚入", "左边滚入", "旋转缩小", "缩小淡入", "旋转淡入", "旋转弹入", "顺时缩小",
            "逆时缩小", "顶部弹入", "右边弹入", "底部弹入", "左边弹入", "向上", "向下", "向右", "向左"};

    private static final String[] EXIT = {"无动作", "AB移动", "擦除", "缩小", "淡出", "中心弹出", "向左缩小",
            "向上缩小", "向右缩小", "向下缩小", "光速向上", "光速向右", "光速向下", "光速向左", "向上弹出", "向右弹出",
            "向下弹出", "向左弹出", "向上滚出", "向下滚出", "向左滚出", "向右滚出", "放大淡出", "旋转放大", "旋转淡出",
            "旋转缩小", "旋转弹出", "翻转淡出", "顺时放大", "逆时放大", "向上", "向下", "向右", "向左"};

    public List<FreehandAdmissionAnimEntity> getEnterAnimations() {
        return build(ENTER);
    }

    public List<FreehandAdmissionAnimEntity> getExitAnimations() {
        return build(EXIT);
    }

    /**
     * Entry 0 is "no gesture", entry 1 "gesture".
     */
    public List<FreehandAdmissionAnimEntity> getGestureAnimations() {
        List<FreehandAdmissionAnimEntity> list = new ArrayList<>();
        list.add(new FreehandAdmissionAnimEntity(0, "无手势", R.drawable.ic_freehand_no_gesture));
        list.add(new FreehandAdmissionAnimEntity(0, "手势", R.drawable.ic_freehand_gesture));
        return list;
    }

    private List<FreehandAdmissionAnimEntity> build(String[] names) {
        List<FreehandAdmissionAnimEntity> list = new ArrayList<>();
        for (String name : names) {
            FreehandAdmissionAnimEntity entity = new FreehandAdmissionAnimEntity(
                    contains(GESTURE_ANIMS, name) ? 1 : 0, name, R.drawable.ic_freehand_anim);
            boolean linked = contains(LINKED_ANIMS, name);
            // AB移动 is confirmed at once (its move dialog); the other two pick their links first
            entity.setTransformation(linked && !"AB移动".equals(name));
            entity.setCanBack(linked);
            list.add(entity);
        }
        return list;
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
