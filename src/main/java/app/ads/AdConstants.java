/*
 * One lazily made shared instance holds the extra's key and the exit value; getInstance is
 * synchronized, so first calls from several threads still create only one.
 */
package app.ads;

/**
 * The extra that names an ad flow and the value that asks for the exit flow, as the screens pass
 * them to TransLaunchFullAdsActivity.
 */
public class AdConstants {
    private static AdConstants instance;

    public String exitPromptId = "full_ads_type";
    public String exitPromptType = "Exit";

    public static synchronized AdConstants getInstance() {
        if (instance == null) {
            instance = new AdConstants();
        }
        return instance;
    }
}
