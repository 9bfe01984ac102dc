/*
 * Implements a javax.tv RatingDimension whose level descriptions turn a numeric level into English
 * words. The constructor sets the name, and only the name BD_ROM_PARENTAL_LOCK has a level count;
 * any other name makes getNumberOfLevels throw InvalidStateError. getRatingLevelDescription
 * accepts levels 0 to 254 and returns a two-element array holding the decimal digits and the
 * spoken form, such as "47" and "forty-seven". Levels outside that range raise SIException. The
 * wording comes from one local word table, choosing the hundreds prefix first and then the tens
 * and units.
 */
package com.cyvotor.notify;

import javax.tv.service.RatingDimension;
import javax.tv.service.SIException;

public final class RatingDimensionImpl implements RatingDimension {

    /**
     * Every constructor call overwrites this initial value, so the name is whatever the caller
     * passed, null included.
     */
    private String dimensionName = "BD_ROM_PARENTAL_LOCK";


    /**
     * Construct a Name
     */
    public RatingDimensionImpl(final String name) {
        this.dimensionName = name;
    }

    /**
     * Get the Name of this dimension
     */
    public String getDimensionName() {
        return dimensionName;
    }

    /**
     * Get the number of ratings levels in this dimension
     */
    public short getNumberOfLevels() {
        // The stored name is compared with equals, so a null name throws NullPointerException here
        // instead of InvalidStateError.
        if (dimensionName.equals("BD_ROM_PARENTAL_LOCK")) {
            return 255;
        }
        throw new InvalidStateError();
    }

    /**
     * Get the translations for a specific rating value. The first entry is the
     * level as a number, the second one the level written out in words.
     */
    public String[] getRatingLevelDescription(final short level) throws SIException {

        // Entries 0 to 19 are indexed by the number itself. Entries 20 to 27 hold the tens words
        // twenty to ninety, so the tens word for a value v from 20 to 99 sits at index 18 + v /
        // 10: for v = 47 that is 22, "forty". Entry 28 is not read by the code below.
        final String numberWord[] =
                {/* 0- */"null", /* 1- */"one", /* 2- */"two", /* 3- */"three",
                /* 4- */"four", /* 5- */"five", /* 6- */"six", /* 7- */"seven",
                /* 8- */"eight", /* 9- */"nine", /* 10- */"ten", /* 11- */"eleven",
                /* 12- */"twelve", /* 13- */"thirteen", /* 14- */"fourteen", /* 15- */"fifteen",
                /* 16- */"sixteen", /* 17- */"seventeen", /* 18- */"eighteen", /* 19- */"nineteen",
                /* 20- */"twenty", /* 30- */"thirty", /* 40- */"forty", /* 50- */"fifty",
                /* 60- */"sixty", /* 70- */"seventy", /* 80- */"eighty", /* 90- */"ninety",
                /* 100- */"hundred",};

        // Only levels 0 to 254 are worded. A short can also be negative or 255 and above, and
        // those fall through to the SIException at the end.
        if (0 <= level && level < 255) {
            final String[] result = new String[2];

            // Get age
            String tmpAge = "";
            // Concatenating with the empty string gives the plain decimal form, so level 7 yields
            // "7" in result[0].
            tmpAge = tmpAge + level;
            result[0] = tmpAge;

            // ** Get rating Desc. **

            if (level < 20) {
                // Below 20 the table is indexed directly, so level 13 gives "thirteen".
                result[1] = numberWord[level];
            } else if (level < 100) {
                // Each tens band picks its word and adds "-" and the unit word only when the units
                // digit is non-zero: 30 gives "thirty" and 47 gives "forty-seven".
                if (level < 30) {
                    if (0 == (level % 10)) {
                        result[1] = numberWord[20];
                    } else {
                        result[1] = numberWord[20] + "-" + numberWord[level % 10];
                    }
                } else if (level < 40) {
                    if (0 == (level % 10)) {
                        result[1] = numberWord[21];
                    } else {
                        result[1] = numberWord[21] + "-" + numberWord[level % 10];
                    }
                } else if (level < 50) {
                    if (0 == (level % 10)) {
                        result[1] = numberWord[22];
                    } else {
                        result[1] = numberWord[22] + "-" + numberWord[level % 10];
                    }
                } else if (level < 60) {
                    if (0 == (level % 10)) {
                        result[1] = numberWord[23];
                    } else {
                        result[1] = numberWord[23] + "-" + numberWord[level % 10];
                    }
                } else if (level < 70) {
                    if (0 == (level % 10)) {
                        result[1] = numberWord[24];
                    } else {
                        result[1] = numberWord[24] + "-" + numberWord[level % 10];
                    }
                } else if (level < 80) {
                    if (0 == (level % 10)) {
                        result[1] = numberWord[25];
                    } else {
                        result[1] = numberWord[25] + "-" + numberWord[level % 10];
                    }
                } else if (level < 90) {
                    if (0 == (level % 10)) {
                        result[1] = numberWord[26];
                    } else {
                        result[1] = numberWord[26] + "-" + numberWord[level % 10];
                    }
                } else {
                    if (0 == (level % 10)) {
                        result[1] = numberWord[27];
                    } else {
                        result[1] = numberWord[27] + "-" + numberWord[level % 10];
                    }
                }

            } else if (level < 200) {
                // For 100 to 199 the remainder level - 100 is worded with the same bands as above.
                // The unit word uses level % 10, which equals (level - 100) % 10 in this range.
                if (0 != (level % 100)) {

                    // Remainders below 20 index the table directly, so 110 gives "ten" before the
                    // hundred prefix is added.
                    if ((level - 100) < 20) {
                        result[1] = numberWord[level - 100];
                    } else if ((level - 100) < 30) {
                        if (0 == ((level - 100) % 10)) {
                            result[1] = numberWord[20];
                        } else {
                            result[1] = numberWord[20] + "-" + numberWord[level % 10];
                        }
                    } else if ((level - 100) < 40) {
                        if (((level - 100) % 10) == 0) {
                            result[1] = numberWord[21];
                        } else {
                            result[1] = numberWord[21] + "-" + numberWord[level % 10];
                        }
                    } else if ((level - 100) < 50) {
                        if (0 == ((level - 100) % 10)) {
                            result[1] = numberWord[22];
                        } else {
                            result[1] = numberWord[22] + "-" + numberWord[level % 10];
                        }
                    } else if ((level - 100) < 60) {
                        if (0 == ((level - 100) % 10)) {
                            result[1] = numberWord[23];
                        } else {
                            result[1] = numberWord[23] + "-" + numberWord[level % 10];
                        }
                    } else if ((level - 100) < 70) {
                        if (0 == ((level - 100) % 10)) {
                            result[1] = numberWord[24];
                        } else {
                            result[1] = numberWord[24] + "-" + numberWord[level % 10];
                        }
                    } else if ((level - 100) < 80) {
                        if (0 == ((level - 100) % 10)) {
                            result[1] = numberWord[25];
                        } else {
                            result[1] = numberWord[25] + "-" + numberWord[level % 10];
                        }
                    } else if ((level - 100) < 90) {
                        if (0 == ((level - 100) % 10)) {
                            result[1] = numberWord[26];
                        } else {
                            result[1] = numberWord[26] + "-" + numberWord[level % 10];
                        }
                    } else {
                        if (0 == ((level - 100) % 10)) {
                            result[1] = numberWord[27];
                        } else {
                            result[1] = numberWord[27] + "-" + numberWord[level % 10];
                        }
                    }

                }

                // result[1] stays null only for exactly 100, which becomes "one hundred".
                // Otherwise the prefix is prepended, so 115 gives "one hundred and fifteen" and
                // 142 gives "one hundred and forty-two".
                if (null == result[1]) {
                    result[1] = "one hundred";
                } else {
                    result[1] = "one hundred and " + result[1];
                }
            } else {
                // 200-
                if (0 != ((level - 200) % 100)) {
                    if ((level - 200) < 20) {
                        result[1] = numberWord[level - 200];
                    } else if ((level - 200) < 30) {
                        if (0 == ((level - 200) % 10)) {
                            result[1] = numberWord[20];
                        } else {
                            result[1] = numberWord[20] + "-" + numberWord[level % 10];
                        }
                    } else if ((level - 200) < 40) {
                        if (0 == ((level - 200) % 10)) {
                            result[1] = numberWord[21];
                        } else {
                            result[1] = numberWord[21] + "-" + numberWord[level % 10];
                        }
                    } else if ((level - 200) < 50) {
                        if (0 == ((level - 200) % 10)) {
                            result[1] = numberWord[22];
                        } else {
                            result[1] = numberWord[22] + "-" + numberWord[level % 10];
                        }
                    } else if ((level - 200) < 60) {
                        if (0 == ((level - 200) % 10)) {
                            result[1] = numberWord[23];
                        } else {
                            result[1] = numberWord[23] + "-" + numberWord[level % 10];
                        }
                    } else if ((level - 200) < 70) {
                        if (0 == ((level - 200) % 10)) {
                            result[1] = numberWord[24];
                        } else {
                            result[1] = numberWord[24] + "-" + numberWord[level % 10];
                        }
                    } else if ((level - 200) < 80) {
                        if (0 == ((level - 200) % 10)) {
                            result[1] = numberWord[25];
                        } else {
                            result[1] = numberWord[25] + "-" + numberWord[level % 10];
                        }
                    } else if ((level - 200) < 90) {
                        if (0 == ((level - 200) % 10)) {
                            result[1] = numberWord[26];
                        } else {
                            result[1] = numberWord[26] + "-" + numberWord[level % 10];
                        }
                    } else {
                        if (0 == ((level - 200) % 10)) {
                            result[1] = numberWord[27];
                        } else {
                            result[1] = numberWord[27] + "-" + numberWord[level % 10];
                        }
                    }
                }
                // Level 200 gives "two hundred", while 254 goes through the fifties band to "two
                // hundred and fifty-four".
                if (null == result[1]) {
                    result[1] = "two hundred";
                } else {
                    result[1] = "two hundred and " + result[1];
                }
            }

            return result;
        }

        // Reached for any level below 0 or from 255 upward.
        throw new SIException();
    }
}
