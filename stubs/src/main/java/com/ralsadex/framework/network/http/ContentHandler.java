// Stand-in for the maker's framework library interface com.ralsadex.framework.network.http.ContentHandler (receives a response body from HttpClient).
package com.ralsadex.framework.network.http;

public interface ContentHandler {

    /**
     * Called once the response starts; false stops the transfer.
     */
    boolean prepare(long totalLen, long alreadyFetchedBytes);

    /**
     * Called for each block of the body; false stops the transfer.
     */
    boolean handle(byte[] bytes, int offset, int len);

    /**
     * Called after prepare, once: result is HttpClient.RESULT_OK when the whole body was handled,
     * contentCrc the CRC32 of the bytes handed over.
     */
    void complete(int result, int contentCrc);
}
