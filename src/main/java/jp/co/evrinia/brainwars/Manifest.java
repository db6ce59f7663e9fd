/*
 * Holds the app's two package-scoped custom permission names, C2D_MESSAGE and RECEIVE_ADM_MESSAGE,
 * as string constants.
 */
package jp.co.evrinia.brainwars;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.evrinia.brainwars.permission.C2D_MESSAGE";

        public static final String RECEIVE_ADM_MESSAGE = "jp.co.evrinia.brainwars.permission.RECEIVE_ADM_MESSAGE";
    }
}
