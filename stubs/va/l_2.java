/* Stand-in for the rating SDK's rate-dialog types: not the SDK, only the value this app names. */
package va;

public class l_2 {
    public enum b_2 {
        VALIDATE_INTENT
    }
}
