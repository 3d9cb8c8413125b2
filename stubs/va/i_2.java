/*
 * Stand-in for the rating SDK's rate-us configuration: not the SDK, only the builder calls this
 * app makes. No rating prompt is shown, so it keeps nothing.
 */
package va;

import la.b_2.f_2;

public class i_2 {

    public static class a_2 {
        public a_2 d(f_2 mode) {
            return this;
        }

        public a_2 b(l_2.b_2 intentMode) {
            return this;
        }

        public a_2 c(b_2 buttonColors) {
            return this;
        }

        public a_2 e(int count) {
            return this;
        }

        public a_2 f(String supportEmail) {
            return this;
        }

        public a_2 g(String supportEmailVip) {
            return this;
        }

        public i_2 a() {
            return new i_2();
        }
    }

    /** The rate-us button colours, as colour resource ids. */
    public static class b_2 {

        public static class a_2 {
            public a_2 d(int disabledColor) {
                return this;
            }

            public a_2 b(int enabledColor) {
                return this;
            }

            public b_2 a() {
                return new b_2();
            }
        }
    }
}
