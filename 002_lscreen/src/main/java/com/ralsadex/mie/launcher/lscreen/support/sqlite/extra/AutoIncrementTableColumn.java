/*
 * TableColumn subtype that declares no members of its own.
 */
package com.ralsadex.mie.launcher.lscreen.support.sqlite.extra;

public class AutoIncrementTableColumn extends TableColumn {

}
