/*
 * Runtime-visible field annotation marking a primary key; its column name defaults to
 * "primary_key" unless set.
 */
package com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface PrimaryKey {
	String column() default "primary_key";
}
