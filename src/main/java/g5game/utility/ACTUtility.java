/*
 * Reports one conversion to Google Ads conversion tracking from the app context, forwarding id,
 * label and value unchanged.
 */
package g5game.utility;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

public class ACTUtility {

    public static void setup(String conversionId, String label, String value){
        AdWordsConversionReporter.reportWithConversionId(Utility.getContext(),conversionId, label, value, false);
    }
}
