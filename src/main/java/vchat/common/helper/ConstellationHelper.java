/*
 * Finds the star sign of a birthday from its zero-based month and its day using two month-indexed
 * tables, and returns the sign's drawable id.
 */
package vchat.common.helper;

import java.util.Calendar;

import vchat.common.R;

/** The star sign of a birthday and its icon. */
public class ConstellationHelper {
    /** The first day of each sign from January on: Capricorn ends on Jan 19, Aquarius starts Jan 20, ... */
    private static final int[] START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /** Icons in month order, each the sign that starts in that month. */
    private static final int[] ICONS = {
            R.drawable.constellation_aquarius, R.drawable.constellation_pisces, R.drawable.constellation_aries,
            R.drawable.constellation_taurus, R.drawable.constellation_gemini, R.drawable.constellation_cancer,
            R.drawable.constellation_leo, R.drawable.constellation_virgo, R.drawable.constellation_libra,
            R.drawable.constellation_scorpio, R.drawable.constellation_sagittarius, R.drawable.constellation_capricorn};

    public static int getConstellationRes(Calendar birthday) {
        int month = birthday.get(Calendar.MONTH);
        // On or after the start day the month's own sign applies, else the previous month's, with
        // (month + 11) % 12 wrapping January to December; e.g. Jan 10: 10 < 20 gives 11,
        // Capricorn; Mar 25: 25 >= 21 gives 2, Aries.
        int index = birthday.get(Calendar.DAY_OF_MONTH) >= START_DAY[month] ? month : (month + 11) % 12;
        return ICONS[index];
    }
}
