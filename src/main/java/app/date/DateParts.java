package app.date;

import java.util.GregorianCalendar;

/**
 * A day of the Jalali (Persian) calendar: year, 1-based month and day of month. Built from a
 * Gregorian calendar, or from Jalali parts and turned back with toCalendar().
 */
public class DateParts {

    private static final String[] MONTH_NAMES = {
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
    };

    private final int year;
    private final int month;
    private final int day;

    public DateParts(GregorianCalendar calendar) {
        int[] jalali = toJalali(calendar.get(GregorianCalendar.YEAR),
                calendar.get(GregorianCalendar.MONTH) + 1,
                calendar.get(GregorianCalendar.DAY_OF_MONTH));
        this.year = jalali[0];
        this.month = jalali[1];
        this.day = jalali[2];
    }

    public DateParts(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getDayOfMonth() {
        return day;
    }

    public String getMonthName() {
        return monthName(month);
    }

    public static String monthName(int month) {
        if (month < 1 || month > 12)
            return "";
        return MONTH_NAMES[month - 1];
    }

    /** Local midnight of this day, in the device's default time zone. */
    public GregorianCalendar toCalendar() {
        int[] g = toGregorian(year, month, day);
        return new GregorianCalendar(g[0], g[1] - 1, g[2]);
    }

    public static boolean isLeapYear(int jalaliYear) {
        int[] g1 = toGregorian(jalaliYear, 12, 30);
        int[] j = toJalali(g1[0], g1[1], g1[2]);
        return j[1] == 12 && j[2] == 30;
    }

    public static int monthLength(int jalaliYear, int month) {
        if (month <= 6)
            return 31;
        if (month <= 11)
            return 30;
        return isLeapYear(jalaliYear) ? 30 : 29;
    }

    /** Gregorian year, month (1-12), day to Jalali {year, month (1-12), day}. */
    public static int[] toJalali(int gy, int gm, int gd) {
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = (gm > 2) ? (gy + 1) : gy;
        long days = 355666 + (365L * gy) + ((gy2 + 3) / 4) - ((gy2 + 99) / 100)
                + ((gy2 + 399) / 400) + gd + daysBeforeMonth[gm - 1];
        long jy = -1595 + (33 * (days / 12053));
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm;
        int jd;
        if (days < 186) {
            jm = (int) (1 + days / 31);
            jd = (int) (1 + days % 31);
        } else {
            jm = (int) (7 + (days - 186) / 30);
            jd = (int) (1 + (days - 186) % 30);
        }
        return new int[]{(int) jy, jm, jd};
    }

    /** Jalali year, month (1-12), day to Gregorian {year, month (1-12), day}. */
    public static int[] toGregorian(int jy, int jm, int jd) {
        jy += 1595;
        long days = -355668 + (365L * jy) + ((jy / 33) * 8L) + (((jy % 33) + 3) / 4) + jd
                + ((jm < 7) ? (jm - 1) * 31 : ((jm - 7) * 30) + 186);
        long gy = 400 * (days / 146097);
        days %= 146097;
        if (days > 36524) {
            days--;
            gy += 100 * (days / 36524);
            days %= 36524;
            if (days >= 365)
                days++;
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int gd = (int) (days + 1);
        boolean leap = (gy % 4 == 0 && gy % 100 != 0) || (gy % 400 == 0);
        int[] monthDays = {31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int gm = 0;
        while (gm < 12 && gd > monthDays[gm]) {
            gd -= monthDays[gm];
            gm++;
        }
        return new int[]{(int) gy, gm + 1, gd};
    }
}
