/*
 * Runtime-visible field annotation marking an auto-increment primary key; its column name defaults
 * to "id".
 */
package com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface AutoIncrementPrimaryKey {
	String column() default "id";
}
