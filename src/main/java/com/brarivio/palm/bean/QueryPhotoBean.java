/*
 * Serializable holder for one photo query. It holds a list of images, a list of images still to
 * take, three GroupImages sets and two completion flags, all simply stored and returned.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryPhotoBean implements Serializable {
    private ArrayList<Image> groupImgs;
    private ArrayList<Image> unTakePictureImgs;
    /**
     * Serializing an instance whose sets or image lists are non-null needs GroupImages and Image
     * to be Serializable as well.
     */
    private GroupImages mainGroups;
    private GroupImages otherGroups;
    private GroupImages buChuanGroups;

    /**
     * Set explicitly to false, the same default the upload flag gets implicitly.
     */
    private boolean istakeAll = false;
    /**
     * 是否全景影集全部照片上传完成
     */
    private boolean isUpLoadFinish;

    public ArrayList<Image> getGroupImgs() {
        return groupImgs;
    }

    public void setGroupImgs(ArrayList<Image> groupImgs) {
        this.groupImgs = groupImgs;
    }

    public ArrayList<Image> getUnTakePictureImgs() {
        return unTakePictureImgs;
    }

    public void setUnTakePictureImgs(ArrayList<Image> unTakePictureImgs) {
        this.unTakePictureImgs = unTakePictureImgs;
    }

    public boolean isIstakeAll() {
        return istakeAll;
    }

    public void setIstakeAll(boolean istakeAll) {
        this.istakeAll = istakeAll;
    }

    public GroupImages getMainGroups() {
        return mainGroups;
    }

    public void setMainGroups(GroupImages mainGroups) {
        this.mainGroups = mainGroups;
    }

    public GroupImages getOtherGroups() {
        return otherGroups;
    }

    public void setOtherGroups(GroupImages otherGroups) {
        this.otherGroups = otherGroups;
    }

    /**
     * The field name starts with "is", but the accessors are isUpLoadFinish and setUpLoadFinish,
     * so bean tools see a property named upLoadFinish.
     */
    public boolean isUpLoadFinish() {
        return isUpLoadFinish;
    }

    public void setUpLoadFinish(boolean isUpLoadFinish) {
        this.isUpLoadFinish = isUpLoadFinish;
    }

    public GroupImages getBuChuanGroups() {
        return buChuanGroups;
    }

    public void setBuChuanGroups(GroupImages buChuanGroups) {
        this.buChuanGroups = buChuanGroups;
    }

}
