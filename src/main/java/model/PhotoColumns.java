/*
 * Lists every column of the photos table, in the order the table defines them.
 */
package model;

public final class PhotoColumns {
    public static final String[] ALL = {"_id", "flag", "photourl", "createdon"};
}
