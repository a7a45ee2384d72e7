/*
 * JokeBean subtype that adds no members of its own.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

public class JokeHeaderBean extends JokeBean {
}
