/*
 * Maps a match, given as two team codes, to a numeric filter id held in a fixed in-memory table.
 * The lookup builds a key as home + "v" + away and then tries the reversed order, so either team
 * order finds the same entry. Blank codes or unknown pairs give null.
 */
package jalnenix.rugby.helpers;

import android.text.TextUtils;

import java.util.HashMap;

public final class StacklaFiltersHelper {

    /**
     * Keys are exact, case-sensitive strings such as "ENGvFJI". The values are returned as text by
     * getStacklaId. The map is filled once in the static block and is not changed anywhere in this
     * class.
     */
    private static HashMap<String, Integer> stacklaIds = new HashMap<>();

    static {
        stacklaIds.put("ENGvFJI",  12984);
        stacklaIds.put("TGAvGEO",  12983);
        stacklaIds.put("IREvCAN",  12982);
        stacklaIds.put("RSAvJPN",  12981);
        stacklaIds.put("FRAvITA",  12980);
        stacklaIds.put("SAMvUSA",  12979);
        stacklaIds.put("WALvURU",  12978);
        stacklaIds.put("NZLvARG",  12977);
        stacklaIds.put("SCOvJPN",  12976);
        stacklaIds.put("AUSvFJI",  12975);
        stacklaIds.put("FRAvROM",  12974);
        stacklaIds.put("NZLvNAM",  12973);
        stacklaIds.put("ARGvGEO",  12972);
        stacklaIds.put("ITAvCAN",  12971);
        stacklaIds.put("RSAvSAM",  12970);
        stacklaIds.put("ENGvWAL",  12969);
        stacklaIds.put("AUSvURU",  12968);
        stacklaIds.put("SCOvUSA",  12967);
        stacklaIds.put("IREvROM",  12966);
        stacklaIds.put("TGAvNAM",  12965);
        stacklaIds.put("WALvFJI",  12964);
        stacklaIds.put("FRAvCAN",  12963);
        stacklaIds.put("NZLvGEO",  12962);
        stacklaIds.put("SAMvJPN",  12961);
        stacklaIds.put("RSAvSCO",  12960);
        stacklaIds.put("ENGvAUS",  12959);
        stacklaIds.put("ARGvTGA",  12958);
        stacklaIds.put("IREvITA",  12957);
        stacklaIds.put("CANvROM",  12956);
        stacklaIds.put("FJIvURU",  12955);
        stacklaIds.put("RSAvUSA",  12954);
        stacklaIds.put("NAMvGEO",  12941);
        stacklaIds.put("NZLvTGA",  12940);
        stacklaIds.put("SAMvSCO",  12939);
        stacklaIds.put("AUSvWAL",  12938);
        stacklaIds.put("ENGvURU",  12937);
        stacklaIds.put("ARGvNAM",  12936);
        stacklaIds.put("ITAvROM",  12935);
        stacklaIds.put("FRAvIRE",  12934);
        stacklaIds.put("USAvJPN",  12933);
    }

    /**
     * Worked example: ("FJI", "ENG") builds "FJIvENG", which is absent, then tries "ENGvFJI" and
     * returns "12984". A null or empty code on either side returns null without touching the map.
     */
    public static String getStacklaId(String home, String away) {
        if (!TextUtils.isEmpty(home) && !TextUtils.isEmpty(away)) {
            String hashTag = getHashTag(home, away);
            Integer id = stacklaIds.get(hashTag);
            if (id == null) {
                hashTag = getHashTag(away, home);
                id = stacklaIds.get(hashTag);
            }
            return id == null ? null : String.valueOf(id);
        }
        return null;
    }

    /**
     * Plain concatenation with no trimming or case change, so "eng" and "ENG" give different keys.
     * A null home throws here.
     */
    public static String getHashTag(String home, String away) {
        return home.concat("v").concat(away);
    }
}
