/*
 * Store response with a response code and a list of recommended products.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.RecommendProduct;
import com.ralsadex.mie.launcher.lscreen.support.paging.OffsetResult;

import java.util.List;

/**
 * Store 分页数据结构
 */
public class StoreBeans extends BaseBean implements OffsetResult {
    public int response;

    public List<RecommendProduct> adv_product;

    @Override
    public int getOffset() {
        // Offset is always 0, whatever the content.
        return 0;
    }
}
