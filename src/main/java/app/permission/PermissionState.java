/*
 * Immutable record of one permission's name, its grant result and whether a rationale should be
 * shown, with value equality and hashing over all three fields.
 */
package app.permission;

public class PermissionState {
    public final boolean granted;
    public final String name;
    public final boolean shouldShowRationale;

    public PermissionState(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // This requires an exact class match, so a subclass instance never equals a
        // PermissionState.
        if (obj == null || PermissionState.class != obj.getClass())
            return false;
        PermissionState info = (PermissionState) obj;
        if (granted != info.granted)
            return false;
        if (shouldShowRationale != info.shouldShowRationale)
            return false;
        // name must be non-null here and in hashCode, or these calls throw NullPointerException.
        return name.equals(info.name);

    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" + "name='" + name + '\'' + ", granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRationale + '}';
    }
}
