/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package in.org.cyrifen.geetadmin;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "in.org.cyrifen.geetadmin.permission.C2D_MESSAGE";
    }
}
