/*
 * Holds the full name of the app's C2D_MESSAGE permission as a string constant.
 */
package bubble.shooter.shoot.bubbleshooter;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "bubble.shooter.shoot.bubbleshooter.permission.C2D_MESSAGE";
    }
}
