/*
 * Exposes the package's C2D_MESSAGE permission name as a string constant.
 */
package cms.love.lockscreen;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "cms.love.lockscreen.permission.C2D_MESSAGE";
    }
}
