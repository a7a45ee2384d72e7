package com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard;

/**
 * 既避免于Javabean被混淆,又使Bean与其他普通Model在业务代码中作出区分
 */
public interface Keepable {
}
