/*
 * Makes a deep copy of a scene material by Java serialization, keeps it in the static
 * currentMaterial and resets it for a new scene. The reset sets animation types from its content,
 * clears deformation links and pauses, and copies its image files into the clone picture
 * directory. clearCurrent drops the copy and empties that directory.
 */
package app.util;

import anim.AnimConstants;
import app.core.ProjectStorage;

import cn.galvevan.videomaker.bean.ScenesMaterialEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 场景素材工具类
 */
public class SceneMaterialHelper {

    public static ScenesMaterialEntity currentMaterial;//当前素材


    /**
     * 从已有的素材复制一份，并设置动画时长
     */
    public static void copyMaterialForScene(ScenesMaterialEntity oldEntity) throws Exception {
        copyMaterial(oldEntity, true);
    }

    /**
     * 直接把 ScenesMaterialEntity 复制一个新的，避免多个引用
     */
    public static void copyMaterial(ScenesMaterialEntity oldEntity, boolean needSetDuration) throws Exception  {
        // The in-memory round trip leaves the copy sharing no mutable objects with oldEntity.
        // Every object reachable from it must be Serializable, or writeObject throws.
        ByteArrayOutputStream outStr = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(outStr);
        oos.writeObject(oldEntity);
        ByteArrayInputStream inStr = new ByteArrayInputStream(outStr.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(inStr);
        currentMaterial = (ScenesMaterialEntity) ois.readObject();
        if (needSetDuration) {
            currentMaterial.setOutAnimDuration(AnimConstants.outAnimDuration);
            currentMaterial.setAnimDuration(AnimConstants.animDuration);
        }

        // The 擦抹 type applies only when content is empty and svgPath does not end in ".svg". With
        // no text and svgPath "a.png" the result is still 擦抹, while "a.svg" gives 手绘.
        if (StringUtils.isStringEmpty(currentMaterial.getContent())
                && (StringUtils.isStringEmpty(currentMaterial.getSvgPath()) || !currentMaterial.getSvgPath().endsWith(".svg"))) {
            //没有文字内容也没有svg时，入场动画设置为擦抹
            currentMaterial.setAdmissionAnimationType("擦抹");
        } else {
            currentMaterial.setAdmissionAnimationType("手绘");
        }
        currentMaterial.setAppearanceAnimationType("无动作");

        // -1 means no deformation source or target.
        currentMaterial.setDeformationMaterialEntityIndex(-1);
        currentMaterial.setDeformationTargetMaterialEntityIndex(-1);
        currentMaterial.setFormMaterialEntityPosition(new ArrayList<>());


        currentMaterial.setSelected(false);
        currentMaterial.setPauseDuration(0);
        currentMaterial.setOutPauseDuration(0);

        //路径不在克隆目录下时，清空克隆目录并把文件复制进去
        if (!StringUtils.isStringEmpty(currentMaterial.getPath())) {
            String clonePicPath = ProjectStorage.getInstance().getClonePicturePath();
            // When the path already lies in the clone directory nothing is copied, so re-copying a
            // cloned material keeps its files. Otherwise the directory is emptied first, removing
            // files from any earlier copy.
            if (!currentMaterial.getPath().contains(clonePicPath)) {
                MediaFileUtils.clearDirectory(clonePicPath);
                String newPhotoPath = MediaFileUtils.copyFileInto(new File(currentMaterial.getPath()), clonePicPath);
                String newSvgPhotoPath = null;
                if (!StringUtils.isStringEmpty(currentMaterial.getSvgPath())) {
                    newSvgPhotoPath = MediaFileUtils.copyFileInto(new File(currentMaterial.getSvgPath()), clonePicPath);
                }
                // A path is replaced only when its copy returned a non-empty path; otherwise the
                // old path stays.
                if(!StringUtils.isStringEmpty(newPhotoPath)) {
                    currentMaterial.setPath(newPhotoPath);
                }
                if(!StringUtils.isStringEmpty(newSvgPhotoPath)) {
                    currentMaterial.setSvgPath(newSvgPhotoPath);
                }
            }
        }
    }

    /**
     * 清空当前素材及克隆目录
     */
    public static void clearCurrent() {
        currentMaterial = null;
        MediaFileUtils.clearDirectory(ProjectStorage.getInstance().getClonePicturePath());
    }


}
