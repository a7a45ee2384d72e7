package com.ralsadex.hawk.ts.sdk;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 图标数据来源的统一接口。

 定义从主题来源获取图标数据的方法，{@link IconProvider}是其中一个实现。
 */
interface IconSource {

    /**
     检查当前来源是否可用。

     @return {@code true}表示该来源可用
     */
    boolean isEnabled();

    /**
     获取图标的位图表示。

     @param name 资源名称
     @return 位图
     */
    Bitmap getIconBitmap(String name);

    /**
     打开主题来源的数据流。

     @return 输入流
     */
    InputStream openIconStream();

    /**
     获取图标的Drawable表示。

     @param name 资源名称
     @return Drawable
     */
    Drawable getIconDrawable(String name);

    /**
     获取图标的颜色值。

     @param name 资源名称
     @return 颜色值
     */
    int getIconColor(String name);

    /**
     获取图标的别名名称。

     @param name 原始资源名称
     @return 别名
     */
    String getIconAlias(String name);

    /**
     获取资源名称对应的整数值。

     @param name 资源名称
     @return 整数值
     */
    int getIconIndex(String name);

    /**
     检查图标是否被屏蔽。

     @param name 资源名称
     @return {@code true}表示被屏蔽
     */
    boolean isIconBlocked(String name);

    /**
     获取图标的变体类型。

     @param name 资源名称
     @return 变体类型
     */
    int getIconVariant(String name);

    /**
     检查随机壁纸是否已启用。

     @return {@code true}表示已启用
     */
    boolean isShuffleEnabled();
}
