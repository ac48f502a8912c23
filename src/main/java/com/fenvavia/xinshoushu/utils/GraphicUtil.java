/*
 * Java entry points to native image routines: smoothing, Gaussian blur, distance and curve
 * helpers, and face detection and recognition. Only SmoothBitmap and doFaceDetect check their
 * inputs in Java; every other method goes straight to native code. Detection and recognition each
 * have an open call that loads a model file and a matching release call.
 */
package com.fenvavia.xinshoushu.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class GraphicUtil
{
    static
    {
        try
        {
            System.loadLibrary("AnySign");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static native void nSmoothBmp(Bitmap bmp);

    private static native int nDoFaceDetect(Bitmap bmp, Rect[] rect, float dx);

    /**
     * 智能平滑
     */
    public static void SmoothBitmap(Bitmap bitmap)
    {
        // Returns quietly for null or zero-size bitmaps, so nSmoothBmp never gets an empty image.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return;
        nSmoothBmp(bitmap);
    }

    /**
     * 人脸检测;
     *
     * @param bitmap               图片
     * @param faces                人脸坐标
     * @param maxInteractLimit     最大重合面积限制(0到1之间的比例)
     * @return 检测结果，参数无效时为0
     */
    public static int doFaceDetect(Bitmap bitmap, Rect[] faces, float maxInteractLimit)
    {
        if (bitmap == null || bitmap.isRecycled() || faces == null || maxInteractLimit < 0) return 0;// 参数无效
        // Together with the check above, this keeps the ratio within 0 to 1: 0.3 reaches the
        // detector, while 1.5 returns 0 just like -0.1.
        if(maxInteractLimit> 1) return 0;
        // Null slots in the caller's own array get empty Rects, so every slot holds an object when
        // the native detector receives the array.
        for(int i = 0, length= faces.length; i< length; i++)
            if(faces[i]== null) faces[i]= new Rect();
        return nDoFaceDetect(bitmap, faces, maxInteractLimit);
    }

    /**
     * 高斯模糊
     */
    public static native void gBlur(Bitmap bitmap, int x, int y);

    /**
     * 计算两点间距离
     */
    public static native double calculateDistance(float val1, float val2, float val3, float val4);

    /**
     * 计算连接速度
     */
    public static native float calJoinedVelocity(float val1, float val2);

    /**
     * 计算bezier曲线长度
     */
    public static native int nBezierLength(float startX, float startY, float controlX, float controlY, float endX, float endY);

    /**
     * 加载人脸识别模型
     *
     * @param targetPath 模型文件路径
     * @return 是否识别模块打开成功
     */
    public static native boolean openFaceRecognizer(String targetPath);

    /**
     * 关闭人脸识别
     */
    public static native void releaseFaceRecognizer();

    /**
     * 加载人脸检测模型
     *
     * @param modelPath 模型文件路径
     * @return 是否检测模块打开成功
     */
    public static native boolean openFaceDetector(String modelPath);

    /**
     * 关闭人脸检测
     */
    public static native boolean releaseFaceDetector();

    /**
     * 输入图片，返回区分结果
     *
     * @param input       输入图片
     * @param recognition 识别结果
     */
    public static native void recognizeFace(Bitmap input, int[] recognition);

    /**
     * 训练人脸识别模型
     *
     * @param bitmaps         参与训练图片
     * @param distinctionLabel 识别参数
     * @return 是否训练成功
     */
    public static native boolean trainFaceRecognizer(Bitmap[] bitmaps, int[] distinctionLabel);
}
