/*
 * Maps a day offset to a localized label, and a weather id to a drawable id from a day table or a
 * night table.
 */
package ru.velralin.browser.common;

import ru.velralin.browser.R;
import ru.velralin.browser.util.Res;

public class WeatherHelper {

    static final int[] weatherSmallImagesDay = {
    };

    static final int[] weatherSmallImagesNight = {
    };

    /**
     * Offsets 0, 1 and 2 give today, tomorrow and the day after tomorrow; any other offset gives
     * an empty string.
     */
    public static String getDiffDayString(int pDiffDay){
        String stringDay = "";
        switch (pDiffDay){
            case 0:
                stringDay = Res.getString(R.string.today);
                break;
            case 1:
                stringDay = Res.getString(R.string.tomorrow);
                break;
            case 2:
                stringDay = Res.getString(R.string.day_after_tomorrow);
                break;
        }
        return stringDay;
    }

    /**
     * Ids below 100 index the day table at id-1 and others the night table at id-101, so 3 reads
     * day slot 2 and 105 reads night slot 4. An id of -1, or an index outside the table, yields 0.
     */
    public static int getPictureID(int pWeatherId){
        int pictureID = 0;
        if(pWeatherId==-1){
            pictureID = 0;
        } else {
            try {
                if (pWeatherId < 100) pictureID = weatherSmallImagesDay[pWeatherId - 1];
                else pictureID = weatherSmallImagesNight[pWeatherId - 101];
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return pictureID;
    }

}
