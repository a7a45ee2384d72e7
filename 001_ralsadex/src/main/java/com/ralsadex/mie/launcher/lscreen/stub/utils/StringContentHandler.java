package com.ralsadex.mie.launcher.lscreen.stub.utils;

import com.ralsadex.framework.network.http.ContentHandler;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Collects the whole reply and hands it over as one UTF-8 string.
 */
public abstract class StringContentHandler implements ContentHandler {

    private ByteArrayOutputStream mContent = new ByteArrayOutputStream();

    @Override
    public boolean prepare(long totalLen, long alreadyFetchedBytes) {
        mContent.reset();
        return true;
    }

    @Override
    public boolean handle(byte[] bytes, int offset, int len) {
        mContent.write(bytes, offset, len);
        return true;
    }

    @Override
    public void complete(int result, int contentCrc) {
        String content = null;
        try {
            content = mContent.toString("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        complete(content, result);
    }

    public abstract void complete(String content, int result);
}
