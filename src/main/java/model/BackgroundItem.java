/*
 * Holds one pattern's asset path and a selection flag.
 */
package model;

/**
 * One background pattern of the assets.
 */
public class BackgroundItem {
    /** The asset path, for example "backgroud/1.png". */
    public String path;
    public boolean selected;
}
