/*
 * Holds the three int constants 1, 2 and 3 and hands out their values as an array.
 */
package formula;

public final class OrderedConstants {

                private static final int[] VALUES = new int[] {1, 2, 3};
                protected OrderedConstants() {
                }
                public static int[] values() {
                                // The clone gives each caller its own array, so changing the
                                // returned array cannot alter VALUES.
                                return VALUES.clone();
                }
                public static final int FIRST = 1;

                public static final int SECOND = 2;

                public static final int THIRD = 3;
}
