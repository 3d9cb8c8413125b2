/* Stand-in for the rating SDK's rate-dialog types: not the SDK, only the value this app names. */
package la;

public class b_2 {
    public enum f_2 {
        STARS
    }
}
