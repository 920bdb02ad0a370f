/*
 * Declares the face operations a presenter may offer: adding and deleting faces, updating,
 * deleting and listing users, counting, and saving. The implementations here leave empty the
 * operations their screen does not use.
 */
package com.qualerix.glass.mobileapp.faceid.presenter;

import com.qualerix.glass.mobileapp.faceid.adapter.FaceListItem;

import java.util.List;

public interface IFacePresenter {

    /**
     * 添加人脸
     */
    void addFace(String name, String tag, String uid, String uuid, boolean isSaveDb);

    /**
     * 更新用户信息
     */
    void updateUser(String uid, String name, String tag, String isSave);

    /**
     * 删除用户
     */
    void deleteUser(List<FaceListItem> uid);

    /**
     * 上传完之后需要保存人脸
     */
    void saveFace();

    /**
     * 获取某个人的人脸列表
     *
     * @param uid 用户ID
     */
    void getUserFaceInfo(String uid);

    void getFace(String uuid);

    /**
     * 获取总人数
     */
    void getUserNum();

    /**
     * 获取单个人图脸数
     */
    void getUserFaceNum(String uid);

    /**
     * 加载列表
     */
    void getUserList(int offset, int limit);

    /**
     * 删除人脸
     */
    void deleteFace(List<FaceListItem> faceInfoList);
}
