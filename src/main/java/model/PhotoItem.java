package model;

/** A saved text; photoUrl holds the text itself. */
public class PhotoItem {
    /**
     * The row's _id, which the long press uses to build the delete URI.
     */
    public int id;
    public String photoUrl;
}
