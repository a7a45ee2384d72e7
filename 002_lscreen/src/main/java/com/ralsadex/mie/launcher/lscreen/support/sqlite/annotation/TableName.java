/*
 * Runtime-visible class annotation naming the table; every use must supply it, since there is no
 * default.
 */
package com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE})
public @interface TableName {
	String table();
}
