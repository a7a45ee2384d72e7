package com.ralsadex.hawk.ts.resources;

/**
 标记接口，不定义任何方法。
 */
public interface ResourceMarker {
}
