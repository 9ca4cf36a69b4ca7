package app.date;

import java.text.ParseException;
import java.util.GregorianCalendar;

/**
 * Formats and parses Jalali dates.
 * format(): one letter per field, other characters are copied: Y year, y two-digit year,
 * m two-digit month, n month, F month name, d two-digit day, j day, H two-digit hour (24h),
 * G hour, i minutes, s seconds. A backslash copies the next character as it is.
 * parse(): runs of d/j (day), m/M/n (month), y/Y (year) read digits, other characters must match.
 */
public class DateFormatter {

    private final String pattern;

    public DateFormatter(String pattern) {
        this.pattern = pattern;
    }

    public String format(DateValue value) {
        GregorianCalendar calendar = value.toCalendar();
        DateParts parts = new DateParts(calendar);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            switch (c) {
                case 'Y':
                    out.append(parts.getYear());
                    break;
                case 'y':
                    out.append(twoDigits(parts.getYear() % 100));
                    break;
                case 'm':
                    out.append(twoDigits(parts.getMonth()));
                    break;
                case 'n':
                    out.append(parts.getMonth());
                    break;
                case 'F':
                    out.append(parts.getMonthName());
                    break;
                case 'd':
                    out.append(twoDigits(parts.getDay()));
                    break;
                case 'j':
                    out.append(parts.getDay());
                    break;
                case 'H':
                    out.append(twoDigits(calendar.get(GregorianCalendar.HOUR_OF_DAY)));
                    break;
                case 'G':
                    out.append(calendar.get(GregorianCalendar.HOUR_OF_DAY));
                    break;
                case 'i':
                    out.append(twoDigits(calendar.get(GregorianCalendar.MINUTE)));
                    break;
                case 's':
                    out.append(twoDigits(calendar.get(GregorianCalendar.SECOND)));
                    break;
                case '\\':
                    if (i + 1 < pattern.length())
                        out.append(pattern.charAt(++i));
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }

    /** Reads a Jalali date written in this pattern; the result is local midnight of that day. */
    public DateValue parse(String text) throws ParseException {
        int year = -1, month = -1, day = -1;
        int pos = 0;
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            int field;
            if (c == 'd' || c == 'j')
                field = 0;
            else if (c == 'm' || c == 'M' || c == 'n')
                field = 1;
            else if (c == 'y' || c == 'Y')
                field = 2;
            else
                field = -1;
            if (field < 0) {
                if (pos >= text.length() || text.charAt(pos) != c)
                    throw new ParseException("Unparseable date: \"" + text + "\"", pos);
                pos++;
                i++;
                continue;
            }
            while (i < pattern.length() && pattern.charAt(i) == c)
                i++;
            int start = pos;
            while (pos < text.length() && Character.isDigit(text.charAt(pos)))
                pos++;
            if (pos == start)
                throw new ParseException("Unparseable date: \"" + text + "\"", pos);
            int number = Integer.parseInt(text.substring(start, pos));
            if (field == 0)
                day = number;
            else if (field == 1)
                month = number;
            else
                year = number;
        }
        if (pos != text.length())
            throw new ParseException("Unparseable date: \"" + text + "\"", pos);
        if (year < 0)
            year = new DateValue().toDateParts().getYear();
        if (month < 0)
            month = 1;
        if (day < 0)
            day = 1;
        if (month < 1 || month > 12 || day < 1 || day > DateParts.monthLength(year, month))
            throw new ParseException("Unparseable date: \"" + text + "\"", 0);
        return new DateValue(new DateParts(year, month, day).toCalendar().getTimeInMillis());
    }

    private static String twoDigits(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }
}
