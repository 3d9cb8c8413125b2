/*
 * Stand-in for the rating SDK's rate-us configuration: not the SDK, only the builder calls this
 * app makes. It keeps the values it is given.
 */
package va;

import la.b_2.f_2;

public class i_2 {
    public final f_2 mode;
    public final l_2.b_2 intentMode;
    public final b_2 buttonColors;
    public final int count;
    public final String supportEmail;
    public final String supportEmailVip;

    private i_2(a_2 builder) {
        mode = builder.mode;
        intentMode = builder.intentMode;
        buttonColors = builder.buttonColors;
        count = builder.count;
        supportEmail = builder.supportEmail;
        supportEmailVip = builder.supportEmailVip;
    }

    public static class a_2 {
        private f_2 mode;
        private l_2.b_2 intentMode;
        private b_2 buttonColors;
        private int count;
        private String supportEmail;
        private String supportEmailVip;

        public a_2 d(f_2 mode) {
            this.mode = mode;
            return this;
        }

        public a_2 b(l_2.b_2 intentMode) {
            this.intentMode = intentMode;
            return this;
        }

        public a_2 c(b_2 buttonColors) {
            this.buttonColors = buttonColors;
            return this;
        }

        public a_2 e(int count) {
            this.count = count;
            return this;
        }

        public a_2 f(String supportEmail) {
            this.supportEmail = supportEmail;
            return this;
        }

        public a_2 g(String supportEmailVip) {
            this.supportEmailVip = supportEmailVip;
            return this;
        }

        public i_2 a() {
            return new i_2(this);
        }
    }

    /** The rate-us button colours, as colour resource ids. */
    public static class b_2 {
        public final int disabledColor;
        public final int enabledColor;

        private b_2(int disabledColor, int enabledColor) {
            this.disabledColor = disabledColor;
            this.enabledColor = enabledColor;
        }

        public static class a_2 {
            private int disabledColor;
            private int enabledColor;

            public a_2 d(int disabledColor) {
                this.disabledColor = disabledColor;
                return this;
            }

            public a_2 b(int enabledColor) {
                this.enabledColor = enabledColor;
                return this;
            }

            public b_2 a() {
                return new b_2(disabledColor, enabledColor);
            }
        }
    }
}
