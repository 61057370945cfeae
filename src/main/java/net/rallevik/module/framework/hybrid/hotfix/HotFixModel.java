/*
 * Plain holder for one patch: download url, expected MD5, version and an update flag.
 */
package net.rallevik.module.framework.hybrid.hotfix;

public class HotFixModel {

    public boolean update = false;

    public String md5;

    public String url;

    public String patchName;

    public String version;
}
