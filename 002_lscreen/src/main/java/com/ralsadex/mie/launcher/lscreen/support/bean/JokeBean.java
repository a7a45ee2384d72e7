package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

import java.io.Serializable;

/**
 * One joke item (the joke card is not built; only JokeHeaderBean refers to it).
 */
public class JokeBean implements Serializable, Keepable {

    private static final long serialVersionUID = 3164708237415603528L;
}
