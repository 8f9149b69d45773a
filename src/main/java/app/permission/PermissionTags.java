/*
 * Holds a single string constant, TAG.
 */
package app.permission;

public class PermissionTags {

    public static final String TAG = "c";

}
