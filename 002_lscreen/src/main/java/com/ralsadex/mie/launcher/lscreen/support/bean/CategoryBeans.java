/*
 * BaseBean response whose data is a list of NewCategory entries.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.NewCategoryEntity;

import java.util.List;

public class CategoryBeans extends BaseBean {

    public List<NewCategoryEntity.NewCategory> data;
}
