package com.ralsadex.mie.launcher.basehttp;

public interface ResultParser {

    /**
     * Parse specific data from response.
     * 
     * @param response
     *            response string
     * @return true if parse success
     */
    boolean parse(String response);

}
