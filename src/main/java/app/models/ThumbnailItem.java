package app.models;

import java.io.Serializable;

/**
 * An entry of the media grid: a medium or the date heading of a section.
 */
public abstract class ThumbnailItem implements Serializable {
}
