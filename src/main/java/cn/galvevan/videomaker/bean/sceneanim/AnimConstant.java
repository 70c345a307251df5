/*
 * Builds a fixed table of transition names on first use, grouped by category. LinkedHashMap keeps
 * insertion order, so anything iterating it lists groups and entries in the order they are put
 * here. Group keys are the parentType strings that SceneAnimBean.getName looks up.
 */
package cn.galvevan.videomaker.bean.sceneanim;

import java.util.LinkedHashMap;

/**
 * The transitions offered per group, in display order: group name to (type to name). The types
 * are the ones SceneAnimFactory and SelectAnimDialog.createSceneAnimBean build.
 */
public class AnimConstant {
    private static LinkedHashMap<String, LinkedHashMap<Integer, String>> sceneAnim;

    public static LinkedHashMap<String, LinkedHashMap<Integer, String>> getSceneAnim() {
        // Built on the first call only; later calls return the same map instance, so any change a
        // caller makes to it is seen by every later reader.
        if (sceneAnim == null) {
            sceneAnim = new LinkedHashMap<>();
            // Fifteen names keyed 1 to 15: type 1 gets the first name and type 15 the last.
            sceneAnim.put("普通转场", group(new String[]{"无", "淡入淡出", "滑出", "缩小", "挤压", "旋转淡出",
                    "旋转缩小", "翻转", "推入", "中心缩放", "放大", "滑入", "半翻转", "旋转", "平移"}));
            sceneAnim.put("条纹转场", numbered("条纹", 8));
            sceneAnim.put("圆形转场", numbered("圆形", 8));
            sceneAnim.put("混合转场", numbered("混合", 8));
        }
        return sceneAnim;
    }

    /**
     * Keys start at 1, not 0: names[0] is stored under 1, names[2] under 3.
     */
    private static LinkedHashMap<Integer, String> group(String[] names) {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
        for (int i = 0; i < names.length; i++) {
            map.put(i + 1, names[i]);
        }
        return map;
    }

    /**
     * numbered("x", 3) gives {1: "x1", 2: "x2", 3: "x3"}; a count of 0 gives an empty map.
     */
    private static LinkedHashMap<Integer, String> numbered(String prefix, int count) {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
        for (int i = 1; i <= count; i++) {
            map.put(i, prefix + i);
        }
        return map;
    }
}
