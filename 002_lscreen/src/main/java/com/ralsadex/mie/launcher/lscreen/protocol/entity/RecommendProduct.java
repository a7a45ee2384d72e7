package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

import java.io.Serializable;

/**
 * One recommended store product of StoreBeans (the store card is not built).
 */
public class RecommendProduct implements Serializable, Keepable {

    private static final long serialVersionUID = -6387042715271930470L;
}
