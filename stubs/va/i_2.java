/*
 * Stand-in for the rating SDK's rate-us configuration: not the SDK, only the builder calls this
 * app makes. It keeps the values it is given.
 */
package va;

import la.b_2.f_2;

public class i_2 {
    private f_2 mode;
    private l_2.b_2 intentMode;
    private b_2 buttonColors;
    private int count;
    private String supportEmail;
    private String supportEmailVip;

    public static class a_2 {
        private final i_2 configuration = new i_2();

        public a_2 d(f_2 mode) {
            configuration.mode = mode;
            return this;
        }

        public a_2 b(l_2.b_2 intentMode) {
            configuration.intentMode = intentMode;
            return this;
        }

        public a_2 c(b_2 buttonColors) {
            configuration.buttonColors = buttonColors;
            return this;
        }

        public a_2 e(int count) {
            configuration.count = count;
            return this;
        }

        public a_2 f(String supportEmail) {
            configuration.supportEmail = supportEmail;
            return this;
        }

        public a_2 g(String supportEmailVip) {
            configuration.supportEmailVip = supportEmailVip;
            return this;
        }

        public i_2 a() {
            return configuration;
        }
    }

    /** The rate-us button colours, as colour resource ids. */
    public static class b_2 {
        private int disabledColor;
        private int enabledColor;

        public static class a_2 {
            private final b_2 colors = new b_2();

            public a_2 d(int disabledColor) {
                colors.disabledColor = disabledColor;
                return this;
            }

            public a_2 b(int enabledColor) {
                colors.enabledColor = enabledColor;
                return this;
            }

            public b_2 a() {
                return colors;
            }
        }
    }
}
