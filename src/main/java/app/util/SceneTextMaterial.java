/*
 * Builds a TextDrawable from a scene entity, keeping its text alignment and content and writing
 * the drawable's scaled width and height back into that entity.
 */
package app.util;

import cn.galvevan.videomaker.bean.ScenesMaterialEntity;

public class SceneTextMaterial extends TextDrawable {
    public int textAlign = 1;
    public String content ;

    public SceneTextMaterial(ScenesMaterialEntity scenes) {
        super(scenes);
        textAlign = scenes.getTextAlign();
        content = scenes.getContent();
        scenes.setPicMaterialViewWidth(getScaledWidth());
        scenes.setPicMaterialViewHeight(getScaledHeight());

    }
    public static SceneTextMaterial create(ScenesMaterialEntity scenes) {
        return new SceneTextMaterial(scenes);
    }

}
