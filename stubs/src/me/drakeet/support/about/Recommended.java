/*
 * Stands in for the about-page library me.drakeet.support:about 2.2.0 (Recommended), written from
 * the app's calls only: an app recommended on the about page and where to get it.
 */
package me.drakeet.support.about;

public class Recommended {

    public String packageName;
    public String downloadUrl;
    public boolean openWithGooglePlay;
}
