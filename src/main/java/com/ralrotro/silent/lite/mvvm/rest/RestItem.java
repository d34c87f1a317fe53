/*
 * Read-only from code: there are no setters or constructor, so each field keeps its default, 0 or
 * null, until whatever parses the answer fills it.
 */
package com.ralrotro.silent.lite.mvvm.rest;

/**
 * One finished lock in the rest feed, as recordWordList/v2 lists it: who (name, headUrl, title,
 * vipState 0 none, 1 VIP, 2 lifetime VIP), when, the lock's number and length in seconds, and the
 * words left with it.
 */
public class RestItem {
    private int wordId;
    private String headUrl;
    private String name;
    private String time;
    private String content;
    private int lockNumber;
    private String title;
    private int vipState;
    private int length;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getLockNumber() {
        return lockNumber;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The raw number is returned unchanged, so callers must compare it against 0, 1 and 2
     * themselves.
     */
    public int getVipState() {
        return vipState;
    }
}
