package com.fr.android.write;

/**
 * 填报中的文件上传单元格
 */
public class IFSubmitUpLoadFileCell {

    /**
     * 选图界面在启动相机前置为true: 返回的图片来自拍照而不是相册
     */
    public static boolean fromPhoto = false;
}
