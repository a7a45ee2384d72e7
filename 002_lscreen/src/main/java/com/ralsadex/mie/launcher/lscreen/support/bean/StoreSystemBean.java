/*
 * Serializable store response with a response code and a currency given by its name and symbol.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import java.io.Serializable;

public class StoreSystemBean implements Serializable {
    public static class Currency implements Serializable {
        public String name;
        public String symbol;
    }

    public int response;
    public Currency currency;
}
