/*
 * Holds only the formatted date string shown above its section.
 */
package app.models;

/**
 * The heading of a date section in the media grid.
 */
public class SectionItem extends ThumbnailItem {
    public String title;

    public SectionItem(String title) {
        this.title = title;
    }
}
