/* Stand-in for the UC game SDK (cn.uc.gamesdk, sign-in and payment; not served here). */
package cn.uc.gamesdk.info;

/** Two of the SDK's feature switches, as the game hands them in. */
public class FeatureSwitch {
    private final boolean first;
    private final boolean second;

    public FeatureSwitch(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "switches=" + first + "," + second;
    }
}
